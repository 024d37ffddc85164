/*
 * Recomputes ComplaintActivity's submit state after each edit of the typed reason. It combines the
 * field's length with the preset reason the activity holds.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Watches ComplaintActivity's typed reason: submit is enabled while a reason is typed or a preset
 * reason is chosen.
 */
public class ComplaintTextWatcher implements TextWatcher {

    private final ComplaintActivity mActivity;

    public ComplaintTextWatcher(ComplaintActivity activity) {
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
        // Example: with a preset reason chosen, clearing the field still leaves submit enabled;
        // with no preset, emptying the field disables it.
        mActivity.submitButton.setEnabled(s.length() > 0 || !TextUtils.isEmpty(mActivity.reason));
    }
}
