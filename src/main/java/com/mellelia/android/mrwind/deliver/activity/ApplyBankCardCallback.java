/*
 * Finishes the bank-card application submit for ApplyBankCardActivity. On success it hides
 * loading, dismisses the confirm dialog if it is still up, shows a toast and switches the screen
 * to its info layout. On failure it only hides loading and shows a toast, so the dialog and form
 * stay as they were.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.BankCardStatus;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ApplyBankCardActivity: the application is in; closes the confirm dialog and shows it read-only.
 */
public class ApplyBankCardCallback extends ApiCallback<BankCardStatus> {
    private final ApplyBankCardActivity activity;

    public ApplyBankCardCallback(ApplyBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, BankCardStatus data) {
        activity.showLoading("", false);
        // The null and isShowing checks let this run whether the dialog was never built or was
        // already closed.
        if (activity.confirmDialog != null && activity.confirmDialog.isShowing()) {
            activity.confirmDialog.dismiss();
        }
        SystemUtils.showToast(activity, "申请已提交");
        activity.showInfoLayout();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "提交申请失败"));
    }
}
