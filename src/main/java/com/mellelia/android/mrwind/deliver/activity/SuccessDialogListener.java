package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Button of ComplaintActivity's success dialog: closes it and the filed complaint's screen.
 */
public class SuccessDialogListener implements View.OnClickListener {

    private final ComplaintActivity mActivity;
    private final AlertDialog mDialog;

    public SuccessDialogListener(ComplaintActivity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        mActivity.finish();
    }
}
