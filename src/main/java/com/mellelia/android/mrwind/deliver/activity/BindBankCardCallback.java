/*
 * Reports the bind-card request to BindBankCardActivity, hiding the loading indicator in both
 * cases. Success shows a toast and finishes without setting a result, and the returned AccountInfo
 * is not read. Failure keeps the screen open.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * BindBankCardActivity: the card is bound; closes, back to the account screen that reloads.
 */
public class BindBankCardCallback extends ApiCallback<AccountInfo> {
    private final BindBankCardActivity activity;

    public BindBankCardCallback(BindBankCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showLoading("", false);
        SystemUtils.showToast(activity, "绑定成功");
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        // There is no finish here, so the rider stays on the form and can submit again.
        SystemUtils.showToast(activity, failureText(statusCode, message, "绑定失败"));
    }
}
