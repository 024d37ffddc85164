/*
 * Handles the reply to rebinding the phone number: success writes the server's number to the
 * userTel key in win_shared, toasts, sets RESULT_OK and finishes; failure toasts and keeps the
 * screen open.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * RebindConfirmNewTelActivity: the phone is rebound; stores it as "userTel" and returns RESULT_OK,
 * which closes the rebind screens under it.
 */
public class ModifyTelCallback extends ApiCallback<AccountInfo> {
    private final RebindConfirmNewTelActivity activity;

    public ModifyTelCallback(RebindConfirmNewTelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgressDialog("", false);
        // The stored number is the one in the reply, so local state matches what the server saved.
        new SharedPrefsUtil(activity, "win_shared").setStringSP("userTel", data.getTel());
        SystemUtils.showToast(activity, "手机号修改成功");
        // Set before finish so the caller sees RESULT_OK.
        activity.setResult(RebindConfirmNewTelActivity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "修改手机号失败"));
    }
}
