package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Ok button of WindTestActivity's result dialog: closes it and the finished test.
 */
public class ResultDialogClickListener implements View.OnClickListener {

    private final WindTestActivity mActivity;
    private final AlertDialog mDialog;

    public ResultDialogClickListener(WindTestActivity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        mActivity.finish();
    }
}
