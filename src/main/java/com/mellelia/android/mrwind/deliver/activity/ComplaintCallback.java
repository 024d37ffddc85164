/*
 * Closes ComplaintActivity's progress in either outcome. On success it opens the success dialog
 * instead of finishing; on failure it shows failureText with the fallback so the complaint can be
 * sent again. The Void result carries no data.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ComplaintActivity: the complaint is filed; shows the success dialog.
 */
public class ComplaintCallback extends ApiCallback<Void> {
    private final ComplaintActivity activity;

    public ComplaintCallback(ComplaintActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Void data) {
        activity.showProgress("", false);
        activity.showSuccessDialog();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "投诉失败"));
    }
}
