/*
 * Handles the reply to a code resend request on ResetCheckCodeActivity: success ends the progress
 * dialog, toasts and starts a countdown on the activity's getCodeButton; failure ends it and
 * toasts.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.CheckCodeCountDownTimer;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ResetCheckCodeActivity's resend: the resend button counts down a minute.
 */
public class ResetCardCodeCallback extends ApiCallback<AccountInfo> {
    private final ResetCheckCodeActivity activity;

    public ResetCardCodeCallback(ResetCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, "验证码已发送");
        // Each success starts a fresh 60-second timer ticking every 1000 ms, so getCodeButton must
        // already be set in the activity.
        new CheckCodeCountDownTimer(activity.getCodeButton, 60 * 1000L, 1000L).start();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "发送验证码失败"));
    }
}
