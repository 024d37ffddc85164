/*
 * Ends SetPasswordActivity's login chain by saving the audit-image result through
 * AuditImagesListener's static helpers and entering the app. Both success and failure close the
 * loading indicator and call enterApp, so the rider reaches the app even when the images could not
 * be loaded.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * SetPasswordActivity's last step after logging in with the new password: the same as
 * LoginActivity's AuditImagesListener.
 */
public class AuditImagesCallback implements ProcessorCallback<AuditImages> {

    private final SetPasswordActivity mActivity;

    public AuditImagesCallback(SetPasswordActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSucess(int statusCode, AuditImages data) {
        mActivity.showLoading("", false);
        AuditImagesListener.saveAuditImages(mActivity, data);
        AuditImagesListener.enterApp(mActivity);
    }

    /**
     * Only the single-object result is handled; if the list form of the callback is called,
     * nothing happens.
     */
    @Override
    public void onSucess(int statusCode, List<AuditImages> data) {
    }

    @Override
    public void onFail(String error) {
        mActivity.showLoading("", false);
        SystemUtils.showToast(mActivity, "获取账号信息失败");
        AuditImagesListener.enterApp(mActivity);
    }
}
