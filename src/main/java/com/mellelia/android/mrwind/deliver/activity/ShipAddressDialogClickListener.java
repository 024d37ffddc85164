/*
 * Click listener holding a ShipAddressActivity and its dialog. One click dismisses the dialog,
 * sets RESULT_OK and finishes the activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Button of the dialog ShipAddressActivity shows once the address is saved: closes it and the
 * screen, reporting success.
 */
public class ShipAddressDialogClickListener implements View.OnClickListener {

    private final ShipAddressActivity mActivity;
    private final AlertDialog mDialog;

    public ShipAddressDialogClickListener(ShipAddressActivity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        // The result is set before finish so the screen that opened ShipAddressActivity sees
        // RESULT_OK.
        mActivity.setResult(Activity.RESULT_OK);
        mActivity.finish();
    }
}
