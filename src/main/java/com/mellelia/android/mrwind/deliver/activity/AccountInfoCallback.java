/*
 * Hands the account-info response to AccountActivity. Both outcomes first hide the loading
 * indicator. Success then stores the account on the activity and redraws it; failure only shows a
 * toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * AccountActivity: shows the loaded account.
 */
public class AccountInfoCallback extends ApiCallback<AccountInfo> {
    private final AccountActivity activity;

    public AccountInfoCallback(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showLoading("", false);
        activity.accountInfo = data;
        activity.refreshViews();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showLoading("", false);
        // On failure accountInfo is not touched, so the screen keeps whatever account it held
        // before.
        SystemUtils.showToast(activity, failureText(statusCode, message, "获取帐户信息失败"));
    }
}
