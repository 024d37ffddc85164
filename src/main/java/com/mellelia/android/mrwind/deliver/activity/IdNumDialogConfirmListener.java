/*
 * Confirm handler holding the activity, its dialog and the number captured when the dialog was
 * built; a click dismisses the dialog, then calls submitIdNum with that captured number.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

/**
 * Confirm button of FillIdNumActivity's dialog: closes it and submits the number it showed.
 */
public class IdNumDialogConfirmListener implements View.OnClickListener {

    private final FillIdNumActivity mActivity;
    private final AlertDialog mDialog;
    private final String mIdNum;

    public IdNumDialogConfirmListener(FillIdNumActivity activity, AlertDialog dialog, String idNum) {
        mActivity = activity;
        mDialog = dialog;
        mIdNum = idNum;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        mActivity.submitIdNum(mIdNum);
    }
}
