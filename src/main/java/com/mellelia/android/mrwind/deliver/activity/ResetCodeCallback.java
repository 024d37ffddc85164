/*
 * Callback for the request that sends the password-change code. On success it starts
 * ModifyPasswordCheckCodeActivity with two extras read from the returned AccountInfo. On failure
 * it only shows a toast, and AccountActivity stays where it is.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * AccountActivity's password change: the code went to the rider's phone; goes on to the code check
 * with the phone and ID card number the server names.
 */
public class ResetCodeCallback extends ApiCallback<AccountInfo> {
    private final AccountActivity activity;

    public ResetCodeCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        // Both extras come from the reply rather than from anything typed, so the next screen gets
        // the account's own phone and ID card number.
        Intent intent = new Intent(activity, ModifyPasswordCheckCodeActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_TEL", data.getTel());
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID_CARD", data.getId_card_num());
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        SystemUtils.showToast(activity, failureText(statusCode, message, "发送验证码失败"));
    }
}
