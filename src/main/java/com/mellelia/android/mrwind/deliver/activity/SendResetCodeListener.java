/*
 * Callback for ModifyPasswordCheckCodeActivity's resend request. Both paths first call
 * showProgress with false. Success then shows a toast and restarts the countdown on resendButton,
 * while failure only shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.CheckCodeCountDownTimer;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ModifyPasswordCheckCodeActivity's resend: the resend button counts down a minute.
 */
public class SendResetCodeListener extends ApiCallback<AccountInfo> {
    private final ModifyPasswordCheckCodeActivity activity;

    public SendResetCodeListener(ModifyPasswordCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, "验证码已发送");
        // A new CheckCodeCountDownTimer is created for each successful send: 60 000 ms, in steps
        // of 1000 ms.
        new CheckCodeCountDownTimer(activity.resendButton, 60 * 1000L, 1000L).start();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "发送验证码失败"));
    }
}
