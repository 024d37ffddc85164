/*
 * Shows a receipt image loaded from the EXTRA_URL extra and, unless EXTRA_IS_HISTORY is true, lets
 * the user upload a replacement through the two choices of the upload dialog. Both results end in
 * the shared tempFile. onActivityResult scales that file, writes it out again with
 * BitmapUtils.bitmapToFile and passes it to uploadFile, whose reply goes to TipUploadFileHandler.
 * uploadTicketImg links a file id to the order named by EXTRA_ORDER_NUM.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.TicketImg;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.mellelia.android.mrwind.deliver.util.FileUploadUtil;

import java.io.File;

public class TipViewerActivity extends WindBaseActivity implements View.OnClickListener {

    /**
     * Read only in onBackPressed, where -1 makes back return RESULT_OK.
     */
    int mode;

    /**
     * A fixed tipImg.jpg in the external storage root, reused for every pick, so each new image
     * overwrites the last.
     */
    File tempFile;
    @Override
    public String getPageName() {
        return "TipViewerActivity";
    }

    /**
     * Shows a two-option dialog titled for receipt upload. Each option's listener gets both this
     * activity and the dialog.
     */
    public void showUploadDialog() {
        final AlertDialog dialog = CustomUtils.createDialogNormal(getActivityContext(), R.layout.fragment_word_set, false);
        ((TextView) dialog.findViewById(R.id.title)).setText("上传小票");
        dialog.findViewById(R.id.c_b).setOnClickListener(new TipGalleryClickListener(this, dialog));
        dialog.findViewById(R.id.c_c).setOnClickListener(new TipCameraClickListener(this, dialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Code 1 returns a content Uri in data, which is first copied into tempFile. Code 2
            // has no copy step and reads tempFile as already written by whatever produced the
            // result.
            if (requestCode == 1) {
                String picPath = tempFile.getAbsolutePath();
                SystemUtils.saveToFile(getActivityContext(), data.getData(), picPath);

                // Decoded to at most 1024 px a side. If decoding returns null, nothing
                // is uploaded and no message is shown.
                Bitmap bitmap = BitmapUtils.scaleBitmap(tempFile.getAbsolutePath());

                if (bitmap != null) {
                    handleBitmap(bitmap);
                }
            } else if (requestCode == 2) {
                Bitmap bitmap = BitmapUtils.scaleBitmap(tempFile.getAbsolutePath());
                if (bitmap != null) {
                    handleBitmap(bitmap);
                }
            }
        }
    }

    private void handleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            SystemUtils.showToast(this, "上传照片失败");
        } else {
            uploadFile(BitmapUtils.bitmapToFile(bitmap));
        }
    }

    private void uploadFile(File file) {
        // A null or missing file stops here with the failure toast and no progress dialog, so
        // nothing is left spinning.
        if (file == null || !file.exists()) {
            SystemUtils.showToast(this, "上传照片失败");
        } else {
            showProgressDialog("上传中...", true);
            TipUploadFileHandler handler = new TipUploadFileHandler(this);
            // Logged before the upload starts, so it counts attempts rather than successes.
            EventTracker.trackUpload("", getPageName(), "上传图片");
            FileUploadUtil.upload(file, handler);
        }
    }

    /**
     * Takes a file id from an upload and posts it as the ticket image of the order whose number
     * came in EXTRA_ORDER_NUM. TipImgUploadHandler receives the reply.
     */
    final void uploadTicketImg(String fileId) {
        TipImgUploadHandler handler = new TipImgUploadHandler(this);
        TicketImg t = new TicketImg();
        t.setTicket_img_id(fileId);
        String orderId = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ORDER_NUM");
        ApiClient.getInstance(this).uploadTipImg(PrefsUtils.getToken(this), orderId,t, handler);
    }

    /**
     * Only mode -1 sets RESULT_OK. Any other value finishes with no result set, which the caller
     * sees as RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        if (mode==-1){
            setResult(Activity.RESULT_OK);
            finish();
        }else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.tip_viewer_upload_btn){
            showUploadDialog();
        }
    }

    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_viewer);
        tempFile = new File(Environment.getExternalStorageDirectory(),"tipImg.jpg");
        FrameLayout uploadBtn = (FrameLayout)findViewById(R.id.tip_viewer_upload_btn);
        boolean isHistory = getIntent().getBooleanExtra("com.mellelia.mrwind.EXTRA_IS_HISTORY", false);
        // History receipts are view-only: the upload button is removed from the layout and never
        // gets a listener.
        if (isHistory){
            uploadBtn.setVisibility(View.GONE);
        }else {
            uploadBtn.setOnClickListener(this);
        }
        imageView  =(ImageView)findViewById(R.id.tip_viewer_image);
        String url = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_URL");
        CustomUtils.loadImage(imageView, url);
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("查看小票页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("查看小票页");
        AnalyticsAgent.onPause(this);
    }
}
