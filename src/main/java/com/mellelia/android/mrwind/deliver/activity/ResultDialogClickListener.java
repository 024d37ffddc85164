/*
 * Click listener that dismisses a given AlertDialog and then finishes a given Activity; subclasses
 * only pass their own screen and dialog to the constructor.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Ok button of WindTestActivity's result dialog: closes it and the finished test. Other screens
 * whose dialog closes them the same way extend it.
 */
public class ResultDialogClickListener implements View.OnClickListener {

    private final Activity mActivity;
    private final AlertDialog mDialog;

    public ResultDialogClickListener(Activity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish so that it is not left showing on a window that is
        // going away.
        mDialog.dismiss();
        mActivity.finish();
    }
}
