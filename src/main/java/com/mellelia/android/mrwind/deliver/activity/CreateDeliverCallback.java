/*
 * Continues SetAccountActivity's sign-up once the account has been created, hiding loading in both
 * outcomes. Success saves the token through LoginListener.saveLogin, stores the typed phone as
 * userTel, then starts uploadImages. Failure shows a toast and saves nothing.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * SetAccountActivity: the account exists; stores its token (the image upload needs it) and phone,
 * then uploads the audit images.
 */
public class CreateDeliverCallback extends ApiCallback<Token> {
    private final SetAccountActivity activity;

    public CreateDeliverCallback(SetAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Token data) {
        activity.showLoading("", false);
        LoginListener.saveLogin(activity, data);
        // The phone comes from the input field as it reads now, not from the response.
        new SharedPrefsUtil(activity, "win_shared").setStringSP("userTel", activity.telInput.getText().toString());
        activity.uploadImages();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "创建帐号失败"));
    }
}
