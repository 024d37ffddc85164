/*
 * Handles LoginActivity's login reply and owns saveLogin, the helper that SetPasswordActivity's
 * callback also calls. Success saves the login before asking the activity for the profile; failure
 * only calls showProgress with false and toasts.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Context;

import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * LoginActivity's ID-number login: stores the token, then loads the rider's profile.
 */
public class LoginListener extends ApiCallback<Token> {
    private final LoginActivity activity;

    public LoginListener(LoginActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores a login as the phone login (WindLoginRecodeActivity) does: "userId" in "win_shared",
     * the Token and its token string (the Authorization header from now on).
     */
    static void saveLogin(Context context, Token token) {
        // Concatenating an empty string turns the id into text, so an id of 42 is stored as "42".
        new SharedPrefsUtil(context, "win_shared").setStringSP("userId", token.getId() + "");
        // Two saveToken overloads are called: one takes the whole Token object, the other only its
        // token string.
        PrefsUtils.saveToken(context, token);
        PrefsUtils.saveToken(context, token.getToken());
    }

    @Override
    public void onSuccess(int statusCode, Token data) {
        activity.showProgress("", false);
        saveLogin(activity, data);
        activity.loadDeliverInfo();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "登录失败"));
    }
}
