/*
 * Handles the reply to refusing a reservation on NotifyNewOrderActivity: success ends the progress
 * dialog and finishes the activity; failure ends it and toasts, keeping the prompt open.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.GroupStatus;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * NotifyNewOrderActivity's refusal: closes the prompt.
 */
public class RefuseGroupCallback extends ApiCallback<GroupStatus> {
    private final NotifyNewOrderActivity activity;

    public RefuseGroupCallback(NotifyNewOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, GroupStatus data) {
        activity.showProgressDialog("", false);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        // Status 0 shows the message as given; every other status shows the fixed failure text.
        SystemUtils.showToast(activity, statusCode == 0 ? message : "提交失败");
    }
}
