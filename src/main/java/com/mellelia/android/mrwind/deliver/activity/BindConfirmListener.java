/*
 * Binds the card shown in BindSalaryCardActivity's confirm dialog when its confirm button is
 * clicked. The number is captured when the listener is built, so later edits to the input do not
 * change what gets bound.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Confirm button of BindSalaryCardActivity's dialog: closes it and binds the number it showed.
 */
public class BindConfirmListener implements View.OnClickListener {

    private final BindSalaryCardActivity mActivity;
    private final String mCardNumber;
    private final AlertDialog mDialog;

    public BindConfirmListener(BindSalaryCardActivity activity, String cardNumber, AlertDialog dialog) {
        mActivity = activity;
        mCardNumber = cardNumber;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        mActivity.bindCard(mCardNumber);
    }
}
