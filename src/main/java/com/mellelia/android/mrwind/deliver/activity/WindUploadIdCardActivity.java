/*
 * Lets the user pick or photograph an ID card image, uploads it through EncryptUtil.upLoadImage,
 * and then submits the key the upload returned for audit. The upload button opens a dialog whose
 * album or camera choice starts another activity. onActivityResult reads the result through the
 * shared cache file, shows it, and passes it to upLoadBitMap, which writes a file and uploads it.
 * When the upload completes, its handler stores the returned key in mImageID and reveals the
 * submit button. Submit posts that key as JSON and, on success, sets a preference flag and moves
 * to the main activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.processor.PostAuditImages;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.EncryptUtil;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.widget.AspectRatioImageView;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

public class WindUploadIdCardActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {


    /**
     * Request codes that onActivityResult uses to tell a camera result from an album result.
     */
    public static final int REQUEST_CAMERA = 0;
    public static final int REQUEST_PHOTO = 1;
    private AspectRatioImageView iv_card;
    private File mTempFile;
    private Button btn_upload;
    private Button btn_submit;
    /**
     * Key from the last successful upload. It is null until an upload's response yields a key, and
     * the submit branch checks it before sending anything.
     */
    private String mImageID;
    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_id_card);
        initCustom();
        initListener();
    }

    @Override
    public void initCustom() {
        // This is the same "win_shared" preferences file that WithDrawActivity reads and writes.
        mSharedPrefsUtil = new SharedPrefsUtil(getApplication(), "win_shared");
        iv_card = (AspectRatioImageView) findViewById(R.id.card_iv);
        btn_upload = (Button) findViewById(R.id.btn_upload);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        // Both the camera and the album paths write to this one file, so each new photo replaces
        // the previous card.jpg. It stays in the app's own cache and is removed once read.
        mTempFile = cacheFile("card.jpg");
    }

    @Override
    public void initListener() {
        btn_upload.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_submit) {
            Monitor.click("submit_btn", WindUploadIdCardActivity.class, "");
            // TextUtils.isEmpty treats null and "" alike, so until an upload has succeeded a toast
            // is shown instead of a request.
            if (!TextUtils.isEmpty(mImageID)) {
                postAuditImages(mImageID);
            } else {
                SystemUtils.showToast(this, "请上传身份证照片");
            }
        } else if (id == R.id.btn_upload) {
            Monitor.click("btn_upload", WindUploadIdCardActivity.class, "上传身份证");
            showChooseDialog();
        }

    }

    private void showChooseDialog() {

        final AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_pick_photo, false);
        dialog.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Monitor.click("dialog_btn_album", WindUploadIdCardActivity.class, "从相册获取图片");
                // With CATEGORY_OPENABLE and type image/jpeg, the picker only offers JPEG content
                // that can be opened as a stream.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/jpeg");
                // The picker is started only when SystemUtils reports an app to handle it;
                // otherwise a toast asks the user to install one.
                if (SystemUtils.isIntentAvailable(WindUploadIdCardActivity.this, intent))
                    startActivityForResult(intent, REQUEST_PHOTO);
                else
                    SystemUtils.showToast(WindUploadIdCardActivity.this, "请安装相册应用后重试");
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Monitor.click("dialog_btn_camera", WindUploadIdCardActivity.class, "拍照");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the photo into mTempFile, so the camera
                // branch of onActivityResult reads that file rather than the returned Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                if (SystemUtils.isIntentAvailable(WindUploadIdCardActivity.this, intent))
                    startActivityForResult(intent, REQUEST_CAMERA);
                else
                    SystemUtils.showToast(WindUploadIdCardActivity.this, "请安装相机应用后重试");
                dialog.dismiss();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored, so the shown image and mImageID stay as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                // The scaled bitmap is kept in memory, so the temp file can be deleted before it
                // is displayed and uploaded.
                Bitmap bitmap = BitmapUtils.scaleBitmap(mTempFile.getAbsolutePath());
                mTempFile.delete();
                iv_card.setImageBitmap(bitmap);
                upLoadBitMap(bitmap);
            } else if (requestCode == REQUEST_PHOTO) {
                String outPath = mTempFile.getAbsolutePath();
                // The album returns a content Uri. Copying it into mTempFile lets both branches
                // use the same path-based scaling.
                SystemUtils.saveToFile(this, data.getData(), outPath);
                Bitmap bitmap = BitmapUtils.scaleBitmap(mTempFile.getAbsolutePath());
                mTempFile.delete();
                iv_card.setImageBitmap(bitmap);
                upLoadBitMap(bitmap);
            }

        }
    }

    /**
     * A null bitmap means decoding failed, so nothing is uploaded. Otherwise the bitmap is written
     * to a new file for the upload.
     */
    private void upLoadBitMap(Bitmap bitmap) {
        if (bitmap == null) {
            SystemUtils.showToast(this, "上传图片失败");
        } else {
            File imgFile = BitmapUtils.bitmapToFile(bitmap);
            upLoadFile(imgFile);
        }
    }

    /**
     * Sends a body of the form {"id_image_id":"<key>"}; for key "abc" this is
     * {"id_image_id":"abc"}. The progress dialog stays up until onSucess or onFail hides it.
     */
    private void postAuditImages(String id) {
        showProgressDialog("上传图片", true);
        Map<String, String> param = new HashMap<>();
        param.put("id_image_id", id);
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
        ProcessorCallback<AuditImages> processorCallback = new ProcessorCallback<AuditImages>() {



            @Override
            public void onSucess(int statusCode, AuditImages auditImages) {
                Monitor.callbackSuccess("", WindUploadIdCardActivity.class, statusCode, "身份证信息");
                showProgressDialog("", false);
                // This flag records that the ID card step is done.
                mSharedPrefsUtil.setBooleanSP("has_upload_id_card", true);
                SystemUtils.showToast(WindUploadIdCardActivity.this, "上传图片成功");
                Intent intent = new Intent(WindUploadIdCardActivity.this, WindMainActivity.class);
                startActivity(intent);
                // Finishing removes this screen, so pressing back from the main activity does not
                // return here.
                finish();
            }

            @Override
            public void onSucess(int statusCode, List<AuditImages> auditImageses) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", WindUploadIdCardActivity.class, "身份证信息");
                showProgressDialog("", false);
                SystemUtils.showToast(WindUploadIdCardActivity.this, "上传图片失败");
                Log.d("风先生", message);
            }
        };
        PostAuditImages postAuditImages = new PostAuditImages(this, null, entity,
                "application/json", processorCallback, AuditImages.class);
        Monitor.networkPost("", WindUploadIdCardActivity.class, "身份证信息", param);
        postAuditImages.process();
    }

    private void upLoadFile(final File file) {
        // A missing or nonexistent file gets the same failure toast, and no upload is started.
        if (file == null || !file.exists()) {
            SystemUtils.showToast(this, "上传图片失败");
            return;
        }
        UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
                showProgressDialog("", false);
                // A non-OK response leaves mImageID unchanged, so an earlier successful key can
                // still be submitted.
                if (responseInfo.isOK()) {
                    try {
                        // If the "key" field is missing or jsonObject is null, the exception is
                        // caught below, a toast is shown, and mImageID keeps its previous value.
                        mImageID = jsonObject.getString("key");
                        // After a successful upload the button offers to upload again, and a new
                        // upload overwrites mImageID.
                        btn_upload.setText("重新上传");
                        btn_submit.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                        SystemUtils.showToast(getApplication(), "图片上传失败");
                    }
                } else {
                    SystemUtils.showToast(getApplication(), "图片上传失败");
                }
            }
        };

        EncryptUtil.upLoadImage(file, upCompletionHandler);
    }

}
