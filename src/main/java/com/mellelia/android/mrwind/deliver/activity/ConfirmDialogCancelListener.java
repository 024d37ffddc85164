/*
 * Dismisses ApplyBankCardActivity's confirmDialog on click and does nothing else, so no request is
 * sent and the form keeps its values.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.view.View;

/**
 * Cancel button of ApplyBankCardActivity's confirm dialog: closes it so the form can be changed.
 */
public class ConfirmDialogCancelListener implements View.OnClickListener {

    private final ApplyBankCardActivity mActivity;

    public ConfirmDialogCancelListener(ApplyBankCardActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.confirmDialog.dismiss();
    }
}
