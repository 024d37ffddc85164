/*
 * Callback for WindTestActivity's result request. Both paths call showProgress with false. Success
 * passes the WindTestResult to showResultDialog, and failure shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.WindTestResult;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * WindTestActivity: shows the result in its dialog.
 */
public class TestResultCallback extends ApiCallback<WindTestResult> {
    private final WindTestActivity activity;

    public TestResultCallback(WindTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, WindTestResult data) {
        activity.showProgress("", false);
        // data is passed straight on, so a null reply would reach showResultDialog unchanged.
        activity.showResultDialog(data);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取成绩失败"));
    }
}
