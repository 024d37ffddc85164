/*
 * Reports the salary-card bind request to BindSalaryCardActivity. The callback carries the
 * submitted card number so it can be handed back to the caller. Success hides progress, shows a
 * toast, sets RESULT_OK with the number as an extra and finishes; failure only hides progress and
 * shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * BindSalaryCardActivity: the card is bound; returns RESULT_OK with the card number.
 */
public class BindCallback extends ApiCallback<AccountInfo> {
    private final BindSalaryCardActivity activity;
    /**
     * This is the number as it was sent; the returned AccountInfo is not read.
     */
    private final String cardNumber;

    public BindCallback(BindSalaryCardActivity activity, String cardNumber) {
        this.activity = activity;
        this.cardNumber = cardNumber;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, "绑定成功");
        Intent result = new Intent();
        result.putExtra("com.mellelia.mrwind.EXTRA_BANK_CARD", cardNumber);
        // The result has to be set before finish for the caller's onActivityResult to receive it.
        activity.setResult(BindSalaryCardActivity.RESULT_OK, result);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "绑定失败"));
    }
}
