/*
 * One listener serves both dialog buttons and tells them apart by view id: every click dismisses
 * the dialog, and only the ok view also finishes the activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;

/**
 * Both buttons of WindTestActivity's exit dialog: each closes it; ok also leaves the test,
 * dropping the answers.
 */
public class ExitDialogClickListener implements View.OnClickListener {

    private final WindTestActivity mActivity;
    private final AlertDialog mDialog;

    public ExitDialogClickListener(WindTestActivity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        // Any other id, such as a cancel button, leaves the test running.
        if (v.getId() == R.id.ok) {
            mActivity.finish();
        }
    }
}
