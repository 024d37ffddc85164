/*
 * Listener that dismisses its dialog and launches a camera app to save a photo into a given file,
 * using request code 2. The public constructor takes JoinOnlineActivityActivity's tempImageFile,
 * while the protected one lets subclasses pass any activity and file.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.io.File;

/**
 * Camera button of JoinOnlineActivityActivity's image dialog: the camera writes the photo into
 * the screen's temporary file (request 2). Other screens' camera buttons extend it with their own
 * file.
 */
public class TakePhotoClickListener implements View.OnClickListener {

    private final Activity mActivity;
    private final File mFile;
    private final AlertDialog mDialog;

    public TakePhotoClickListener(JoinOnlineActivityActivity activity, AlertDialog dialog) {
        this(activity, activity.tempImageFile, dialog);
    }

    protected TakePhotoClickListener(Activity activity, File file, AlertDialog dialog) {
        mActivity = activity;
        mFile = file;
        mDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        mDialog.dismiss();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When EXTRA_OUTPUT is set, the camera writes the full photo to the Uri of mFile, so the
        // handler for request 2 has to read the image back from that file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFile));
        // Starting an intent that no app can handle would throw ActivityNotFoundException, so the
        // camera is launched only when SystemUtils.isIntentAvailable says yes; otherwise the rider
        // gets a toast.
        if (SystemUtils.isIntentAvailable(mActivity, intent)) {
            mActivity.startActivityForResult(intent, 2);
        } else {
            SystemUtils.showToast(mActivity, "请安装相机应用后重试");
        }
    }
}
