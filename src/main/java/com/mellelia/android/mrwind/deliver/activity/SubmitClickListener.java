/*
 * Click listener built from an ApplyBankCardActivity and an address string. A click dismisses the
 * activity's confirmDialog and then calls submitApplication with the stored address.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.view.View;

/**
 * Confirm button of ApplyBankCardActivity's dialog: closes it and applies with the address it
 * showed.
 */
public class SubmitClickListener implements View.OnClickListener {

    private final ApplyBankCardActivity mActivity;
    private final String mAddress;

    public SubmitClickListener(ApplyBankCardActivity activity, String address) {
        mActivity = activity;
        mAddress = address;
    }

    @Override
    public void onClick(View v) {
        mActivity.confirmDialog.dismiss();
        // The address is the one given at construction; it is not read again at click time.
        mActivity.submitApplication(mAddress);
    }
}
