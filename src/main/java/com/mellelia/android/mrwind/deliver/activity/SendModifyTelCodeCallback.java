/*
 * Callback for the request that sends a code to the new phone typed in RebindInputNewTelActivity.
 * Both paths call showProgressDialog with false. Success then opens RebindConfirmNewTelActivity,
 * and failure shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * RebindInputNewTelActivity: the code went to the new phone; opens RebindConfirmNewTelActivity, for
 * result 1, with the new phone and the password passed along.
 */
public class SendModifyTelCodeCallback extends ApiCallback<Void> {
    private final RebindInputNewTelActivity activity;

    public SendModifyTelCodeCallback(RebindInputNewTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Void data) {
        activity.showProgressDialog("", false);
        Intent intent = new Intent(activity, RebindConfirmNewTelActivity.class);
        // The phone is read from telInput when the reply arrives, so the confirm screen receives
        // what the field holds then.
        intent.putExtra("com.mellelia.mrwind.EXTRA_TEL", activity.telInput.getText().toString());
        // The password is relayed from the extra this screen was itself started with; if that
        // extra is absent, getStringExtra gives null and null is passed on.
        intent.putExtra("com.mellelia.mrwind.EXTRA_PASSWORD", activity.getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_PASSWORD"));
        // Request code 1 lets this screen recognise the confirm screen's result when it comes
        // back.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "发送验证码失败"));
    }
}
