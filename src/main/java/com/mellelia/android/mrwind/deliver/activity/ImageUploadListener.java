/*
 * Receives the outcome of uploading one picked file for JoinOnlineActivityActivity. Success
 * records the returned id in the activity's imageId field and loads a scaled bitmap of the same
 * local file into imagePreview; failure only calls showProgress with false and toasts.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.graphics.Bitmap;

import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.FileUploadUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.io.File;

/**
 * JoinOnlineActivityActivity's image upload: on success the uploaded file's id becomes the image
 * sent with the post, and the picture is shown in the preview.
 */
public class ImageUploadListener implements FileUploadUtil.UploadCallback {

    private final JoinOnlineActivityActivity mActivity;
    private final File mFile;

    public ImageUploadListener(JoinOnlineActivityActivity activity, File file) {
        mActivity = activity;
        mFile = file;
    }

    @Override
    public void onUploaded(String fileId) {
        mActivity.showProgress("", false);
        mActivity.imageId = fileId;
        Bitmap preview = BitmapUtils.scaleBitmap(mFile.getAbsolutePath());
        // If scaling returns null, the id is still kept and the preview keeps whatever it showed
        // before.
        if (preview != null) {
            mActivity.imagePreview.setImageBitmap(preview);
        }
    }

    @Override
    public void onUploadFailed(String error) {
        mActivity.showProgress("", false);
        SystemUtils.showToast(mActivity, "上传图片失败");
    }
}
