/*
 * Dismisses the given dialog, then asks Android for any app that can open an image and starts it
 * for result with request code 1, so the activity's onActivityResult must treat code 1 as a picked
 * image.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * Gallery button of JoinOnlineActivityActivity's image dialog: picks a picture (request 1). Other
 * screens' gallery buttons extend it.
 */
public class PickPhotoClickListener implements View.OnClickListener {

    private final Activity mActivity;
    private final AlertDialog mDialog;

    public PickPhotoClickListener(Activity activity, AlertDialog dialog) {
        mActivity = activity;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Checked first because starting an intent that no activity matches throws; without a
        // match the user only gets a toast.
        if (SystemUtils.isIntentAvailable(mActivity, intent)) {
            mActivity.startActivityForResult(intent, 1);
        } else {
            SystemUtils.showToast(mActivity, "请安装相册应用后重试");
        }
    }
}
