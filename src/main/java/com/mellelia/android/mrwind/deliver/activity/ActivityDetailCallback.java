/*
 * Hands the response for one activity to ActivityDetailActivity. The loading indicator is hidden
 * in both outcomes. Success then stores the model in the screen's activity field and redraws the
 * view; failure shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ActivityDetailActivity: shows the loaded activity.
 */
public class ActivityDetailCallback extends ApiCallback<ActivityModel> {
    private final ActivityDetailActivity activity;

    public ActivityDetailCallback(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, ActivityModel data) {
        activity.showLoading("", false);
        activity.activity = data;
        activity.refreshView();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        // A 404 gets its own fixed text, and every other status goes through failureText with the
        // generic fallback.
        SystemUtils.showToast(activity, statusCode == 404 ? "活动不存在" : failureText(statusCode, message, "获取活动失败"));
    }
}
