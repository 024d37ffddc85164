/*
 * Feeds pages of complaint targets into ComplaintObjectActivity's adapter and its pull-to-refresh
 * list. Both outcomes close progress and end the list's refresh state. On success the list is
 * replaced or extended and page moves on. On failure only a toast is shown and page stays, so the
 * next request asks for the same page again.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.ComplaintObject;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * ComplaintObjectActivity: a first page replaces the list, a later one (loadMore) is added to it; a
 * page with items moves page on to the next.
 */
public class ComplaintObjectCallback extends ApiCallback<List<ComplaintObject>> {
    private final ComplaintObjectActivity activity;
    private final boolean loadMore;

    public ComplaintObjectCallback(ComplaintObjectActivity activity, boolean loadMore) {
        this.activity = activity;
        this.loadMore = loadMore;
    }

    @Override
    public void onSuccess(int statusCode, List<ComplaintObject> data) {
        activity.showProgress("", false);
        activity.listView.onRefreshComplete();
        if (loadMore) {
            activity.adapter.addObjects(data);
        } else {
            activity.adapter.setObjects(data);
        }
        // A page with items advances page by one, e.g. from 2 to 3. An empty or null page leaves
        // page unchanged, and only a load-more shows the no-more toast.
        if (data != null && !data.isEmpty()) {
            activity.page++;
        } else if (loadMore) {
            SystemUtils.showToast(activity, "没有更多了");
        }
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        activity.listView.onRefreshComplete();
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取投诉对象失败"));
    }
}
