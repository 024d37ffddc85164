/*
 * Callback for the reset-code request made from ResetInputIdCardActivity. Both outcomes first call
 * showProgressDialog with false. Success then starts ResetCheckCodeActivity, and failure shows a
 * toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ResetInputIdCardActivity: the reset code went to the account's phone; goes on to the code check
 * with that phone and the ID card number typed.
 */
public class ResetIdCardCallback extends ApiCallback<AccountInfo> {
    private final ResetInputIdCardActivity activity;

    public ResetIdCardCallback(ResetInputIdCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgressDialog("", false);
        Intent intent = new Intent(activity, ResetCheckCodeActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_TEL", data.getTel());
        // The ID card number is read from idCardInput when the reply arrives, not from the reply,
        // so it is whatever the field holds at that moment. Only the phone comes from AccountInfo.
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID_CARD", activity.idCardInput.getText().toString());
        activity.startActivity(intent);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "发送验证码失败"));
    }
}
