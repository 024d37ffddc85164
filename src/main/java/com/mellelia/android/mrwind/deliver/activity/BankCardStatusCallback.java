/*
 * Hands the stored bank-card application to ApplyBankCardActivity. Success hides loading and
 * passes the result to showStatus; failure hides loading and shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.BankCardStatus;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ApplyBankCardActivity: shows the application, or the form when there is none.
 */
public class BankCardStatusCallback extends ApiCallback<BankCardStatus> {
    private final ApplyBankCardActivity activity;

    public BankCardStatusCallback(ApplyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, BankCardStatus data) {
        activity.showLoading("", false);
        activity.showStatus(data);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        // On failure showStatus is not called, so the screen stays as it was.
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取申请信息失败"));
    }
}
