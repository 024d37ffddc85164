/*
 * Re-evaluates ApplyBankCardActivity's submit button after every edit of the street field by
 * asking isFormValid, so the button follows the state of the whole form and not only this field.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches ApplyBankCardActivity's street field: submit is enabled only while the whole form is
 * filled in.
 */
public class AddressWatcher implements TextWatcher {

    private final ApplyBankCardActivity mActivity;

    public AddressWatcher(ApplyBankCardActivity activity) {
        mActivity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The edited text s is not looked at here; the decision is isFormValid's alone.
        mActivity.submitButton.setEnabled(mActivity.isFormValid());
    }
}
