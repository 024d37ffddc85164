/*
 * Ends CompleteInfoDetailActivity's submit, closing progress in both outcomes. Success stores the
 * returned ID card number when there is one, shows a toast, sets RESULT_OK and finishes. Failure
 * only shows a toast and keeps the form open.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.text.TextUtils;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * CompleteInfoDetailActivity: the account is complete; stores its ID card number as "user_id_card"
 * and returns RESULT_OK, which also closes CompleteInfoActivity.
 */
public class CompleteInfoCallback extends ApiCallback<AccountInfo> {
    private final CompleteInfoDetailActivity activity;

    public CompleteInfoCallback(CompleteInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgress("", false);
        // Only a non-empty number is written, so an empty one leaves whatever user_id_card held
        // before.
        if (!TextUtils.isEmpty(data.getId_card_num())) {
            new SharedPrefsUtil(activity, "win_shared").setStringSP("user_id_card", data.getId_card_num());
        }
        SystemUtils.showToast(activity, "提交成功");
        activity.setResult(CompleteInfoDetailActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "提交失败"));
    }
}
