/*
 * Callback for RebindConfirmNewTelActivity's resend request. It handles success and failure the
 * same way as the account screen's send-code callback, but drives getCodeButton.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.CheckCodeCountDownTimer;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * RebindConfirmNewTelActivity's resend to the new phone: the resend button counts down a minute.
 */
public class SendCodeCallback extends ApiCallback<Void> {
    private final RebindConfirmNewTelActivity activity;

    public SendCodeCallback(RebindConfirmNewTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Void data) {
        SystemUtils.showToast(activity, "验证码已发送");
        // The long literals keep the arithmetic in long: one minute in total, one tick per second
        // on getCodeButton.
        new CheckCodeCountDownTimer(activity.getCodeButton, 60 * 1000L, 1000L).start();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // the code call answers 422 for a phone number it can't send to
        SystemUtils.showToast(activity, statusCode == 422 ? "请输入正确的手机号" : failureText(statusCode, message, "发送验证码失败"));
    }
}
