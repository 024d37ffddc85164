/*
 * Callback for SetPasswordActivity's set-password request. Both paths call showLoading with false.
 * Success shows a toast and then calls the activity's login, while failure shows a toast and does
 * not log in.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * SetPasswordActivity's reset: once the new password is set, logs in with it.
 */
public class SetPasswordCallback extends ApiCallback<Void> {
    private final SetPasswordActivity activity;

    public SetPasswordCallback(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Void data) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, "密码设置成功");
        // login is reached only from this success path, after the toast has been queued.
        activity.login();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "设置密码失败"));
    }
}
