/*
 * Closes the given AlertDialog when the view it is attached to is tapped, and does nothing else,
 * so one instance can serve any button of that dialog.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * A dialog button that only closes its dialog, such as the cancel button of BindSalaryCardActivity's
 * dialog.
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
