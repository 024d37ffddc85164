/*
 * Keeps BindSalaryCardActivity's submit button in step with its card-number field after each edit.
 * Only emptiness is checked here, so a single typed digit already enables the button.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches BindSalaryCardActivity's card number: submit is enabled while a number is typed; its
 * click then checks the number.
 */
public class CardNumberWatcher implements TextWatcher {

    private final BindSalaryCardActivity mActivity;

    public CardNumberWatcher(BindSalaryCardActivity activity) {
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
        // Clearing the field back to length 0 disables the button again.
        mActivity.submitButton.setEnabled(s.length() > 0);
    }
}
