/*
 * Callback for linking an uploaded receipt to the order in TipViewerActivity. Both paths call
 * showProgressDialog with false. Success sets the activity's mode to -1, loads the returned image
 * URL into imageView with Ion, and shows a toast.
 */
package com.mellelia.android.mrwind.deliver.activity;

import com.koushikdutta.ion.Ion;
import com.mellelia.android.mrwind.deliver.model.TicketImg;
import com.mellelia.android.mrwind.deliver.server.ApiCallback;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

/**
 * TipViewerActivity: the receipt is linked to the order; shows it, and Back then returns
 * RESULT_OK (mode -1).
 */
public class TipImgUploadHandler extends ApiCallback<TicketImg> {
    private final TipViewerActivity activity;

    public TipImgUploadHandler(TipViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int statusCode, TicketImg data) {
        activity.showProgressDialog("", false);
        // mode is set before the image starts loading, so the upload counts as done even if the
        // picture then fails to display.
        activity.mode = -1;
        Ion.with(activity.imageView).load(data.getOrder_ticket_img());
        SystemUtils.showToast(activity, "上传成功");
    }

    @Override
    public void onFailure(int statusCode, String message) {
        activity.showProgressDialog("", false);
        SystemUtils.showToast(activity, failureText(statusCode, message, "上传小票失败"));
    }
}
