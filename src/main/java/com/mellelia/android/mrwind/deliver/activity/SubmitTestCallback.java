/*
 * Callback for WindTestActivity's answer submission. Both paths call showProgress with false.
 * Success starts a further request through fetchResult instead of using its own WindTestResult,
 * and failure shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.WindTestResult;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * WindTestActivity: the answers are in; asks for the result.
 */
public class SubmitTestCallback extends ApiCallback<WindTestResult> {
    private final WindTestActivity activity;

    public SubmitTestCallback(WindTestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, WindTestResult data) {
        activity.showProgress("", false);
        // Nothing from this reply is shown to the rider; fetchResult makes the next call.
        activity.fetchResult();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "提交答案失败"));
    }
}
