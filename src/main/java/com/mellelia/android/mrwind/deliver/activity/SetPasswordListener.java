/*
 * Callback for ModifyPasswordActivity's change request. Both outcomes call showProgress with
 * false. Success sets RESULT_OK and finishes, while failure keeps the screen open so the request
 * can be sent again.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ModifyPasswordActivity's change: returns RESULT_OK, which also closes the code screen under it.
 */
public class SetPasswordListener extends ApiCallback<Void> {
    private final ModifyPasswordActivity activity;

    public SetPasswordListener(ModifyPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Void data) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, "密码修改成功");
        // setResult has to come before finish, or the caller would not receive RESULT_OK.
        activity.setResult(ModifyPasswordActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "修改密码失败"));
    }
}
