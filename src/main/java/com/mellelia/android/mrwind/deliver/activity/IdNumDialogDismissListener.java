package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * The other button of FillIdNumActivity's dialog: closes it so the number can be corrected.
 */
public class IdNumDialogDismissListener implements View.OnClickListener {

    private final AlertDialog mDialog;

    public IdNumDialogDismissListener(AlertDialog dialog) {
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
    }
}
