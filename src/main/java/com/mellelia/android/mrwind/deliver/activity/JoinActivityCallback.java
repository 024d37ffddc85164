/*
 * Finishes ActivityDetailActivity's join request: success ends loading, closes the user info
 * dialog if it is open, swaps the action layout for the part-in layout and toasts; failure ends
 * loading and toasts, leaving the layouts and dialog as they were.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.view.View;

import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ActivityDetailActivity's offline join: closes the info dialog and shows the joined state.
 */
public class JoinActivityCallback extends ApiCallback<ActivityModel> {
    private final ActivityDetailActivity activity;

    public JoinActivityCallback(ActivityDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, ActivityModel data) {
        activity.showLoading("", false);
        // The dialog may be null or already closed, so it is dismissed only when it exists and is
        // showing.
        if (activity.userInfoDialog != null && activity.userInfoDialog.isShowing()) {
            activity.userInfoDialog.dismiss();
        }
        activity.actionLayout.setVisibility(View.GONE);
        activity.partInLayout.setVisibility(View.VISIBLE);
        SystemUtils.showToast(activity, "报名成功");
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "报名失败"));
    }
}
