/*
 * One listener instance serves both dialog buttons and tells them apart by view id. Every click
 * dismisses the dialog, and only the view with id R.id.submit goes on to submitInfo.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;

/**
 * Both buttons of CompleteInfoDetailActivity's confirm dialog: each closes it, and submit also
 * sends the info.
 */
public class CompleteInfoDialogListener implements View.OnClickListener {

    private final CompleteInfoDetailActivity mActivity;
    private final AlertDialog mDialog;

    public CompleteInfoDialogListener(CompleteInfoDetailActivity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        if (v.getId() == R.id.submit) {
            mActivity.submitInfo();
        }
    }
}
