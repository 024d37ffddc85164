/*
 * Lets the user pick an avatar from the album or camera, crops it to a 240x240 square, uploads the
 * file through EncryptUtil.upLoadImage, then posts the returned key as avatar_image_id. Every
 * image passes through mTempFile: album picks are copied there, camera shots are written there
 * directly, and the cropper's output path comes back under REQUEST_PHOTO_CUT. After a successful
 * post the new URL is saved in shared preferences with status "checking", shown in the image view,
 * and kept in mResult and mUrl so onBackPressed can return it to the caller.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.Image;
import com.mellelia.android.mrwind.deliver.processor.PostAuditImages;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.EncryptUtil;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.widget.TakePhotoPopupWindow;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class ModifyAvatarActivity extends WindBaseActivity implements View.OnClickListener,
        TakePhotoPopupWindow.ITakePhotoListener {

    /**
     * Request codes that route onActivityResult: camera and album results go to the cropper, and
     * crop results go to upload.
     */
    private static final int REQUEST_CAMERA = 10;

    private static final int REQUEST_PHOTO = 11;

    private static final int REQUEST_PHOTO_CUT = 12;

    private ImageView iv_avatar;

    /**
     * Shared scratch file on external storage. The camera writes into it and album picks are
     * copied into it, so each new pick overwrites the last.
     */
    private File mTempFile;

    private TakePhotoPopupWindow mTakePhotoPopupWindow;

    private SharedPrefsUtil mSharedPrefsUtil;

    /**
     * Stays RESULT_CANCELED until an upload succeeds; onBackPressed sets a result only when this
     * is RESULT_OK.
     */
    private int mResult = RESULT_CANCELED;

    private String mUrl;

    private View content_mask_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_avatar);
        mTempFile = new File(Environment.getExternalStorageDirectory(), "head.jpg");
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        iv_avatar.setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        content_mask_view = findViewById(R.id.content_mask_view);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
            // The submit button and the avatar both open the same picker popup, which is created
            // on first use and then reused.
            case R.id.iv_avatar:
                if (mTakePhotoPopupWindow == null) {
                    mTakePhotoPopupWindow = new TakePhotoPopupWindow(this, this);
                }
                mTakePhotoPopupWindow.showAtLocation(iv_avatar, Gravity.BOTTOM, 0, 0);
                // The mask appears with the popup and is hidden again by each of the three popup
                // callbacks.
                content_mask_view.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, from any request, are dropped without feedback.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_PHOTO) {
            String filePath = mTempFile.getAbsolutePath();
            // Album content arrives as a content Uri, so it is copied to mTempFile first and the
            // cropper gets a plain file path.
            SystemUtils.saveToFile(this, data.getData(), filePath);
            startPhotoZoom(filePath, 240);
        }

        else if (requestCode == REQUEST_CAMERA) {
            // The camera has already written to mTempFile through EXTRA_OUTPUT, so its path goes
            // straight to the cropper.
            startPhotoZoom(mTempFile.getAbsolutePath(), 240);
        }

        else if (requestCode == REQUEST_PHOTO_CUT) {
            // The cropper returns its output path under "image-path"; a null path skips the upload
            // without any message.
            String path = data.getStringExtra("image-path");
            if (path != null) {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                upLoadBitMap(bitmap);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the URL under the EXTRA_URL key only after a successful upload; otherwise the
        // default canceled result stands.
        if (mResult == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("com.mellelia.mrwind.EXTRA_URL", mUrl);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onPhotoAlbumClick() {
        content_mask_view.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (SystemUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, REQUEST_PHOTO);
        }
        else {
            SystemUtils.showToast(this, "请安装相册应用后重试");
        }
    }

    @Override
    public void onTakePhotoClick() {
        content_mask_view.setVisibility(View.GONE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
        if (SystemUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, REQUEST_CAMERA);
        }
        else {
            SystemUtils.showToast(this, "请安装相机应用后重试");
        }
    }

    @Override
    public void onCancelClick() {
        content_mask_view.setVisibility(View.GONE);
    }

    /**
     * Launches the cropper with a 1:1 aspect ratio and a size-by-size output, so 240 gives 240x240
     * pixels.
     */
    private void startPhotoZoom(String filePath, int size) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        startActivityForResult(intent, REQUEST_PHOTO_CUT);
    }

    /**
     * A null bitmap, for example from a file that could not be decoded, shows a failure toast;
     * otherwise the bitmap is written to a file and uploaded.
     */
    private void upLoadBitMap(Bitmap bitmap) {
        if (bitmap == null) {
            SystemUtils.showToast(this, "上传头像失败");
        }
        else {
            File imgFile = BitmapUtils.bitmapToFile(bitmap);
            upLoadFile(imgFile);
        }
    }

    /**
     * Upload happens in two steps: the file goes up first, and only the "key" from its JSON reply
     * is passed to postAuditImages. The progress dialog stays open until the second step's
     * callback closes it.
     */
    private void upLoadFile(File file) {
        if (file != null && file.exists()) {
            showProgressDialog("上传头像...", true);
            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo responseInfo, JSONObject response) {
                    if (responseInfo.isOK()) {
                        try {
                            // A missing "key" makes getString throw; the catch turns that into the
                            // failure toast and closes the dialog.
                            String id = response.getString("key");
                            postAuditImages(id);
                        } catch (Exception e) {
                            showProgressDialog("", false);
                            SystemUtils.showToast(getApplication(), "上传头像失败，请重试");
                        }
                    } else {
                        showProgressDialog("", false);
                        SystemUtils.showToast(getApplication(), "上传头像失败，请重试");
                    }
                }
            };
            EncryptUtil.upLoadImage(file, upCompletionHandler);
        }
        else {
            SystemUtils.showToast(this, "上传头像失败");
        }
    }

    private void postAuditImages(String id) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("avatar_image_id", id);
        // The body is the JSON object {"avatar_image_id": id}, sent as application/json.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
        ProcessorCallback<AuditImages> processorCallback = new ProcessorCallback<AuditImages>() {
            @Override
            public void onSucess(int statusCode, AuditImages auditImages) {
                showProgressDialog("", false);
                Image avatar = auditImages.getAvatar_image();
                // Success requires a non-empty avatar URL in the reply; without one the result is
                // treated as a failure even though the request itself succeeded.
                if (avatar != null && !TextUtils.isEmpty(avatar.getUrl())) {
                    SystemUtils.showToast(ModifyAvatarActivity.this, "上传头像成功");

                    mResult = RESULT_OK;
                    mUrl = avatar.getUrl();

                    mSharedPrefsUtil.setStringSP("avatar_img", mUrl);
                    // Saves the new URL and sets the stored avatar status to "checking".
                    mSharedPrefsUtil.setStringSP("avatar_status", "checking");

                    // Ion loads the new URL into the avatar view in the background.
                    Ion.with(iv_avatar).load(mUrl);
                }
                else {
                    SystemUtils.showToast(ModifyAvatarActivity.this, "上传头像失败，请重试");
                }
            }

            @Override
            public void onSucess(int statusCode, List<AuditImages> auditImageList) {
            }

            @Override
            public void onFail(String message) {
                showProgressDialog("", false);
                SystemUtils.showToast(ModifyAvatarActivity.this, "上传头像失败，请重试");
            }
        };
        PostAuditImages postAuditImages = new PostAuditImages(this, null, entity, "application/json",
                processorCallback, AuditImages.class);
        postAuditImages.process();
    }
}
