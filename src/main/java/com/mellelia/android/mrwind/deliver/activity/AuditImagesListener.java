/*
 * Holds the last step of LoginActivity's flow, plus two static helpers that AuditImagesCallback
 * reuses for SetPasswordActivity. saveAuditImages writes three preference keys from the server's
 * audit images. enterApp then replaces the whole task with WindStartLogicActivity, which reads
 * those keys. Every path ends in enterApp: success after saving, failure after a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.Image;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

/**
 * LoginActivity's last step: stores what the audit images say, closes the progress dialog and
 * enters the app. The rider is logged in by then, so a failure here only shows a toast.
 */
public class AuditImagesListener implements ProcessorCallback<AuditImages> {

    private final LoginActivity mActivity;

    public AuditImagesListener(LoginActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onSucess(int statusCode, AuditImages data) {
        mActivity.showProgress("", false);
        saveAuditImages(mActivity, data);
        enterApp(mActivity);
    }

    @Override
    public void onSucess(int statusCode, List<AuditImages> data) {
    }

    @Override
    public void onFail(String error) {
        mActivity.showProgress("", false);
        SystemUtils.showToast(mActivity, "获取账号信息失败");
        enterApp(mActivity);
    }

    /**
     * has_upload_id_card tells whether the ID card image has a URL; avatar_img (kept when there
     * is no avatar) and avatar_status describe the avatar.
     */
    static void saveAuditImages(Context context, AuditImages data) {
        // A null result writes nothing, so any values stored by an earlier login stay in place.
        if (data == null) {
            return;
        }
        SharedPrefsUtil prefs = new SharedPrefsUtil(context, Constant.SharedPrefrence.SHARED_NAME);
        Image idImage = data.getId_image();
        // Example: an ID image whose URL is empty, or no ID image at all, stores false.
        prefs.setBooleanSP("has_upload_id_card", idImage != null && !TextUtils.isEmpty(idImage.getUrl()));
        Image avatarImage = data.getAvatar_image();
        if (avatarImage != null) {
            // avatar_img is overwritten only when an avatar image object exists, and its URL is
            // written exactly as getUrl returns it.
            prefs.setStringSP("avatar_img", avatarImage.getUrl());
        }
        // avatar_status is written even when the avatar image object is missing.
        prefs.setStringSP("avatar_status", data.getAvatar_status());
    }

    /**
     * Opens WindStartLogicActivity, which routes by the stored flags, in place of every screen of
     * the login flow.
     */
    static void enterApp(Activity activity) {
        Intent intent = new Intent(activity, WindStartLogicActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task before the start screen
        // opens, so Back cannot return into the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }
}
