package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Cancel button of BindSalaryCardActivity's dialog: only closes it.
 */
public class DismissDialogListener implements View.OnClickListener {

    private final AlertDialog mDialog;

    public DismissDialogListener(AlertDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }
}
