/*
 * Handles the server's answer when NotifyNewOrderActivity accepts a reservation. The progress
 * dialog is closed in every case. Success shows a toast and finishes, and the three known conflict
 * statuses each show their own reason and finish too, because the reservation can no longer be
 * taken. Any other status leaves the screen open.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.GroupStatus;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * NotifyNewOrderActivity's accept: closes the prompt once the reservation is the rider's or can no
 * longer be taken (409 another rider took it, 415 already the rider's, 422 nothing is waiting).
 */
public class AdoptGroupCallback extends ApiCallback<GroupStatus> {
    private final NotifyNewOrderActivity activity;

    public AdoptGroupCallback(NotifyNewOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, GroupStatus data) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, "接单成功");
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        // Statuses are compared exactly, and anything unlisted falls to the last branch: status 0
        // shows message as it was given, while any other status, e.g. 500, shows the fixed failure
        // text instead of the server's message.
        if (statusCode == 409) {
            SystemUtils.showToast(activity, "预约已被其他风先生接走");
        } else if (statusCode == 415) {
            SystemUtils.showToast(activity, "你已接过该预约");
        } else if (statusCode == 422) {
            SystemUtils.showToast(activity, "预约已取消");
        } else {
            // the prompt stays for another try
            SystemUtils.showToast(activity, statusCode == 0 ? message : "接单失败");
            return;
        }
        activity.finish();
    }
}
