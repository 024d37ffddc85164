/*
 * Completes FillIdNumActivity's submission: success stores the returned ID card number locally,
 * toasts and finishes the activity; failure toasts and leaves the screen open so the rider can
 * retry.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.model.AccountInfo;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * FillIdNumActivity: the number is saved; stores it as "user_id_card" in "win_shared" and closes.
 */
public class FillIdNumListener extends ApiCallback<AccountInfo> {
    private final FillIdNumActivity activity;

    public FillIdNumListener(FillIdNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, AccountInfo data) {
        activity.showProgress("", false);
        // The stored value is the number in the server's reply, not the text that was submitted.
        new SharedPrefsUtil(activity, "win_shared").setStringSP("user_id_card", data.getId_card_num());
        SystemUtils.showToast(activity, "提交成功");
        activity.finish();
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgress("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "提交失败"));
    }
}
