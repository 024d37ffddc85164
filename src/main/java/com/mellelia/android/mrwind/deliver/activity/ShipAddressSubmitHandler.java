/*
 * Callback for ShipAddressActivity's save request. Both paths first call showProgressDialog with
 * false. Success then hands over to the activity's showConfirmDialog, and failure shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * ShipAddressActivity: the address is saved; shows the saved dialog.
 */
public class ShipAddressSubmitHandler extends ApiCallback<AccountInfo> {
    private final ShipAddressActivity activity;

    public ShipAddressSubmitHandler(ShipAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgressDialog("", false);
        // The returned AccountInfo is not read; the dialog is shown on any success.
        activity.showConfirmDialog();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "保存地址失败"));
    }
}
