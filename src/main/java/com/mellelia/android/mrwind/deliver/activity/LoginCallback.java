/*
 * Completes SetPasswordActivity's login: success ends loading, stores the token through
 * LoginListener.saveLogin, then asks the activity to load the rider's profile; failure ends
 * loading and toasts.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * SetPasswordActivity's login with the new password: stores the token, then loads the profile.
 */
public class LoginCallback extends ApiCallback<Token> {
    private final SetPasswordActivity activity;

    public LoginCallback(SetPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Token data) {
        activity.showLoading("", false);
        // Saving comes first so the profile request can use the stored token.
        LoginListener.saveLogin(activity, data);
        activity.loadDeliverInfo();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "登录失败"));
    }
}
