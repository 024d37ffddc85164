/*
 * Handles the reply to JoinOnlineActivityActivity's post: success toasts, sets RESULT_OK and
 * finishes, handing control back to the screen that started it; failure toasts and keeps the
 * screen open with its input.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * JoinOnlineActivityActivity: the entry is in; returns RESULT_OK, which shows the detail screen
 * as joined.
 */
public class JoinActivityListener extends ApiCallback<ActivityModel> {
    private final JoinOnlineActivityActivity activity;

    public JoinActivityListener(JoinOnlineActivityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, ActivityModel data) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, "发表成功");
        // The result must be set before finish so the caller receives RESULT_OK in its activity
        // result.
        activity.setResult(JoinOnlineActivityActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "发表失败"));
    }
}
