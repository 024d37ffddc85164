/*
 * Handles the reply to SetAccountActivity's image submission: success toasts and sends the user to
 * LoginActivity, finishing this screen; failure toasts, with its own text for status 422.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;

import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * SetAccountActivity: the account is set up with its images; goes to LoginActivity to log in with
 * the ID card number and the new password.
 */
public class PostAuditImagesCallback extends ApiCallback<AuditImages> {
    private final SetAccountActivity activity;

    public PostAuditImagesCallback(SetAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AuditImages data) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, "帐号设置成功，请登录");
        Intent intent = new Intent(activity, LoginActivity.class);
        // If a LoginActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP closes the screens
        // above it and brings it forward instead of stacking a new one on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        // Finishing also removes this screen when no LoginActivity was below it.
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        // the image call answers 422 when no image key was given
        SystemUtils.showToast(activity, statusCode == 422 ? "请先上传头像和身份证照片" : failureText(statusCode, message, "上传图片失败"));
    }
}
