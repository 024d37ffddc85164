/*
 * One listener instance serves both dialog buttons. Every click dismisses userInfoDialog, and the
 * clicked view's id decides whether joinActivity follows.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.view.View;

import com.mellelia.android.mrwind.deliver.R;

/**
 * Both buttons of ActivityDetailActivity's user-info dialog: each closes it; confirm also joins
 * the offline activity.
 */
public class UserInfoDialogListener implements View.OnClickListener {

    private final ActivityDetailActivity mActivity;

    public UserInfoDialogListener(ActivityDetailActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {
        mActivity.userInfoDialog.dismiss();
        // Any id other than R.id.confirm_button only closes the dialog.
        if (v.getId() == R.id.confirm_button) {
            mActivity.joinActivity();
        }
    }
}
