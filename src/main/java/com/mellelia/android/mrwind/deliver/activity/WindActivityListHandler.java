/*
 * Callback for one page of WindActivityActivity's list. It works on the activity's listView,
 * adapter and page counter, and the isFooter flag chosen at construction decides whether the page
 * replaces the list or is appended.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * WindActivityActivity: a first page replaces the list, a later one (isFooter) is added to it; a
 * page with items moves page on to the next.
 */
public class WindActivityListHandler extends ApiCallback<List<ActivityModel>> {
    private final WindActivityActivity activity;
    private final boolean isFooter;

    public WindActivityListHandler(WindActivityActivity activity, boolean isFooter) {
        this.activity = activity;
        this.isFooter = isFooter;
    }

    @Override
    public void onSuccess(int statusCode, List<ActivityModel> data) {
        activity.showProgressDialog("", false);
        // onRefreshComplete runs on both paths, so the list's refresh state ends even when the
        // request fails.
        activity.listView.onRefreshComplete();
        if (isFooter) {
            activity.adapter.addActivities(data);
        } else {
            activity.adapter.setActivities(data);
        }
        // page advances only for a non-empty reply, so after an empty or null one the next load
        // asks for the same page again. An empty first page produces no toast.
        if (data != null && !data.isEmpty()) {
            activity.page++;
        } else if (isFooter) {
            SystemUtils.showToast(activity, "没有更多活动了");
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        activity.listView.onRefreshComplete();
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取活动失败"));
    }
}
