/*
 * Runs SetPasswordActivity's profile step and reuses DeliverInfoListener.saveDeliverInfo. Success
 * saves the profile and calls loadAuditImages without hiding loading, because that next request
 * keeps it. Failure hides loading and shows a toast, but unlike the audit-image step it does not
 * enter the app.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * SetPasswordActivity's deliver-info step after the new password logged in: the same as
 * LoginActivity's DeliverInfoListener.
 */
public class DeliverInfoCallback implements ProcessorCallback<DeliverInfo> {

    private final SetPasswordActivity mActivity;

    public DeliverInfoCallback(SetPasswordActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSucess(int statusCode, DeliverInfo data) {
        DeliverInfoListener.saveDeliverInfo(mActivity, data);
        // The order matters: the profile flags must be stored before the audit step, which ends by
        // entering the app.
        mActivity.loadAuditImages();
    }

    @Override
    public void onSucess(int statusCode, List<DeliverInfo> data) {
    }

    @Override
    public void onFail(String error) {
        mActivity.showLoading("", false);
        SystemUtils.showToast(mActivity, "获取账号信息失败");
    }
}
