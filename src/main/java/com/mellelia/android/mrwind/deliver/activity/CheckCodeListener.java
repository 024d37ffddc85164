/*
 * Handles ModifyPasswordCheckCodeActivity's code check, closing progress in every outcome. A null
 * or unmatched result counts as a wrong code. A match opens the next step with the typed code, and
 * unlike the reset flow it starts that step for a result.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.Check;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ModifyPasswordCheckCodeActivity: a matching code opens ModifyPasswordActivity with the code, for
 * result 1.
 */
public class CheckCodeListener extends ApiCallback<Check> {
    private final ModifyPasswordCheckCodeActivity activity;

    public CheckCodeListener(ModifyPasswordCheckCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, Check data) {
        activity.showProgress("", false);
        if (data == null || !data.isIf_matched()) {
            SystemUtils.showToast(activity, "验证码错误");
            return;
        }
        Intent intent = new Intent(activity, ModifyPasswordActivity.class);
        // The code is read from the input when the response arrives, so it is the field's current
        // text that gets sent on.
        intent.putExtra("com.mellelia.mrwind.EXTRA_CODE", activity.codeInput.getText().toString());
        // The answer for request code 1 comes back to ModifyPasswordCheckCodeActivity's
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "验证失败"));
    }
}
