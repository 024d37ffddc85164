/*
 * Callback for SetAccountActivity's send-code request. Success shows a toast and starts a fresh
 * CheckCodeCountDownTimer on sendCodeButton. Failure shows a toast whose text depends on the
 * status code.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.CheckCodeCountDownTimer;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * SetAccountActivity: the code went to the phone typed; the send button counts down a minute.
 */
public class SendAccountCodeCallback extends ApiCallback<Void> {
    private final SetAccountActivity activity;

    public SendAccountCodeCallback(SetAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Void data) {
        SystemUtils.showToast(activity, "验证码已发送");
        // 60 * 1000L is 60 000 ms in total, with a tick every 1000 ms, so 60 ticks; each
        // successful send creates a new timer.
        new CheckCodeCountDownTimer(activity.sendCodeButton, 60 * 1000L, 1000L).start();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        // the code call answers 422 for a phone number it can't send to
        SystemUtils.showToast(activity, statusCode == 422 ? "请输入正确的手机号" : failureText(statusCode, message, "发送验证码失败"));
    }
}
