/*
 * Handles RebindInputPasswordActivity's password check, closing the progress dialog in both
 * outcomes. A null or unmatched answer shows a toast and keeps the screen. A match forwards the
 * current phone and the typed password to the next step. Failures show failureText with the
 * fallback.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.Check;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * RebindInputPasswordActivity: the right password opens RebindInputNewTelActivity, for result 1,
 * with the current phone and the password (the last step sends it with the new phone).
 */
public class CheckPasswordCallback extends ApiCallback<Check> {
    private final RebindInputPasswordActivity activity;

    public CheckPasswordCallback(RebindInputPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Check data) {
        activity.showProgressDialog("", false);
        if (data == null || !data.isIf_matched()) {
            SystemUtils.showToast(activity, "密码错误");
            return;
        }
        Intent intent = new Intent(activity, RebindInputNewTelActivity.class);
        // The current phone is copied from this screen's own intent; if that extra is missing,
        // null is forwarded.
        intent.putExtra("com.mellelia.mrwind.EXTRA_TEL", activity.getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        // The password is read from the field when the response arrives, so what goes forward is
        // what the field holds at that moment.
        intent.putExtra("com.mellelia.mrwind.EXTRA_PASSWORD", activity.passwordInput.getText().toString());
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "验证密码失败"));
    }
}
