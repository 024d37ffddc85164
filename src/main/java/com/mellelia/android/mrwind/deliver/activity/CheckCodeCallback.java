/*
 * Handles ResetCheckCodeActivity's verification-code check, closing the progress dialog in both
 * outcomes. A success whose body is null or not matched counts as a wrong code and stays on the
 * screen, while a match starts SetPasswordActivity. Transport or server failures show failureText
 * with the fallback.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.Check;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ResetCheckCodeActivity: a matching code goes on to SetPasswordActivity with the ID card number
 * and the code.
 */
public class CheckCodeCallback extends ApiCallback<Check> {
    private final ResetCheckCodeActivity activity;

    public CheckCodeCallback(ResetCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Check data) {
        activity.showProgressDialog("", false);
        if (data == null || !data.isIf_matched()) {
            SystemUtils.showToast(activity, "验证码错误");
            return;
        }
        Intent intent = new Intent(activity, SetPasswordActivity.class);
        // The ID card number is passed through from this screen's own intent, so it is null if the
        // caller did not supply it.
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID_CARD", activity.getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD"));
        intent.putExtra("com.mellelia.mrwind.EXTRA_CODE", activity.codeInput.getText().toString());
        // This screen is not finished, so Back from SetPasswordActivity returns to the code entry.
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "验证失败"));
    }
}
