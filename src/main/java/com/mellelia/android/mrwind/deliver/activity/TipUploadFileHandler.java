/*
 * FileUploadUtil callback for the receipt file. Success passes the new file id to uploadTicketImg,
 * which makes the second request. Failure calls showProgressDialog with false and shows a fixed
 * toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.mellelia.android.mrwind.deliver.util.FileUploadUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * TipViewerActivity's receipt upload, first step: the uploaded file's id is then linked to the
 * order, with the progress dialog still up.
 */
public class TipUploadFileHandler implements FileUploadUtil.UploadCallback {

    private final TipViewerActivity mActivity;

    public TipUploadFileHandler(TipViewerActivity activity) {
        mActivity = activity;
    }

    @Override
    public void onUploaded(String fileId) {
        // Only the failure path below calls showProgressDialog.
        mActivity.uploadTicketImg(fileId);
    }

    @Override
    public void onUploadFailed(String error) {
        mActivity.showProgressDialog("", false);
        SystemUtils.showToast(mActivity, "上传照片失败");
    }
}
