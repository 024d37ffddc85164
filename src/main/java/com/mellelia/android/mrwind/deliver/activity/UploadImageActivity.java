/*
 * Lets the user take or pick either an avatar photo or both sides of an ID card, upload each
 * image, and then submit the uploaded image keys for audit. The mode extra decides which rows are
 * shown. Tapping a row stores the slot in mTarget and opens a chooser dialog, and the album or
 * camera result comes back through onActivityResult. ID card images are scaled and uploaded
 * directly, while avatar images first pass through a square crop. Each upload stores its returned
 * key in shared preferences, and restoreData, checkForm and postAuditImages all read those keys
 * back, so they outlast this screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.processor.PostAuditImages;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.EncryptUtil;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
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

/**
 * Implements MonitorInfo, so the getContainerName value tags every Monitor event sent from this
 * screen.
 */
public class UploadImageActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

    private ImageView iv_avatar;

    private ImageView iv_id_card_front;

    private ImageView iv_id_card_back;

    private Button btn_submit;

    private SharedPrefsUtil mSharedPrefsUtil;

    /**
     * Values of the com.mellelia.mrwind.EXTRA_MODE intent extra; when the extra is absent, the
     * screen runs as MODE_AVATAR.
     */
    public static final int MODE_AVATAR = 0;

    public static final int MODE_ID_CARD = 1;

    private int mMode;

    /**
     * Slot that the pending album or camera request will fill. It is set before each chooser opens
     * and read again when the result arrives, which is why onSaveInstanceState keeps it.
     */
    private int mTarget;

    private static final int TARGET_AVATAR = 0;

    private static final int TARGET_ID_CARD_FRONT = 1;

    private static final int TARGET_ID_CARD_BACK = 2;

    /**
     * Request codes for startActivityForResult, told apart in onActivityResult: camera capture,
     * album pick, and the crop screen, which only avatar images reach.
     */
    public static final int REQ_CAMERA = 0;

    public static final int REQ_PHOTO = 1;

    public static final int REQ_PHOTO_CUT = 2;

    /**
     * Working file for the avatar: the camera writes to it, an album pick is copied into it, and
     * the crop screen reads from it. It is set only in avatar mode, and the two ID card files are
     * set only in ID card mode.
     */
    private File mAvatarFile;

    private File mIdCardFrontFile;

    private File mIdCardBackFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);

        mMode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_AVATAR);
        if (savedInstanceState != null) {
            // Restores the slot being filled, since a camera or album result can arrive in a newly
            // created instance of this activity.
            mTarget = savedInstanceState.getInt("target");
        }

        mSharedPrefsUtil = new SharedPrefsUtil(getApplication(), "win_shared");
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);

        if(mMode == MODE_ID_CARD) {
            tv_title.setText("上传身份证照片");
            tv_desc.setText("请上传身份证正、反两面清晰照片");
            findViewById(R.id.rl_upload_avatar).setVisibility(View.GONE);
            View rl_upload_id_card_front = findViewById(R.id.rl_upload_id_card_front);
            rl_upload_id_card_front.setVisibility(View.VISIBLE);
            rl_upload_id_card_front.setOnClickListener(this);
            iv_id_card_front = (ImageView) findViewById(R.id.iv_id_card_front);
            View rl_upload_id_card_back = findViewById(R.id.rl_upload_id_card_back);
            rl_upload_id_card_back.setVisibility(View.VISIBLE);
            rl_upload_id_card_back.setOnClickListener(this);
            iv_id_card_back = (ImageView) findViewById(R.id.iv_id_card_back);
            // ID card shots stay in the app's own cache and are removed once read
            mIdCardFrontFile = cacheFile("card_front.jpg");
            mIdCardBackFile = cacheFile("card_back.jpg");
        } else {
            findViewById(R.id.rl_upload_avatar).setOnClickListener(this);
            iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
            // The name is fixed, so each new avatar overwrites the previous working file.
            mAvatarFile = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");
        }
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // Runs after the views and prefs are ready. restoreData shows images uploaded on earlier
        // visits, and checkForm enables submit if the needed keys are already stored.
        restoreData();
        checkForm();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.rl_upload_avatar) {
            Monitor.click("rl_upload_avatar", getContainerName(), "头像");
            mTarget = TARGET_AVATAR;
            showChooseDialog();
        } else if (id == R.id.rl_upload_id_card_front) {
            Monitor.click("rl_upload_id_card_front", getContainerName(), "身份证正面");
            mTarget = TARGET_ID_CARD_FRONT;
            showChooseDialog();
        } else if (id == R.id.rl_upload_id_card_back) {
            Monitor.click("rl_upload_id_card_back", getContainerName(), "身份证背面");
            mTarget = TARGET_ID_CARD_BACK;
            showChooseDialog();
        } else {
            if (id == R.id.btn_submit) {
                Monitor.click("btn_submit", getContainerName(), "提交");
                postAuditImages();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("target", mTarget);
    }

    @Override
    public String getContainerName() {
        // Fixed tag passed as the container to every Monitor call on this screen, in both modes.
        return "WindUploadIdCardActivity";
    }

    /**
     * 显示图片选择菜单
     */
    private void showChooseDialog() {
        // Each dialog button dismisses the dialog after starting its request or showing a toast,
        // and mTarget must already have been set by onClick.
        final AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_pick_photo, false);
        dialog.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_album", getContainerName(), "从相册获取图片");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Only JPEG content is requested from the album.
                intent.setType("image/jpeg");
                // If no app can handle the intent, a toast is shown instead, so
                // startActivityForResult never throws ActivityNotFoundException here.
                if (SystemUtils.isIntentAvailable(UploadImageActivity.this, intent)) {
                    startActivityForResult(intent, REQ_PHOTO);
                } else {
                    SystemUtils.showToast(UploadImageActivity.this, "请安装相册应用后重试");
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_camera", getContainerName(), "拍照");
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // EXTRA_OUTPUT makes the camera write the full image to the slot's file.
                // onActivityResult reads that file, not the returned intent.
                if(mTarget == TARGET_AVATAR)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mAvatarFile));
                else if(mTarget == TARGET_ID_CARD_FRONT)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mIdCardFrontFile));
                else if(mTarget == TARGET_ID_CARD_BACK)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mIdCardBackFile));

                if (SystemUtils.isIntentAvailable(UploadImageActivity.this, intent)) {
                    startActivityForResult(intent, REQ_CAMERA);
                } else {
                    SystemUtils.showToast(UploadImageActivity.this, "请安装相机应用后重试");
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled requests are ignored, so stored keys and previews stay as they were.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CAMERA) {
                if(mTarget == TARGET_ID_CARD_FRONT) {
                    // Scales the captured file, then deletes it at once. If scaleBitmap returns
                    // null, nothing is uploaded and no message is shown.
                    Bitmap source = BitmapUtils.scaleBitmap(mIdCardFrontFile.getAbsolutePath());
                    mIdCardFrontFile.delete();
                    if (source != null) upLoadBitMap(source, mTarget);
                } else if(mTarget == TARGET_ID_CARD_BACK) {
                    Bitmap source = BitmapUtils.scaleBitmap(mIdCardBackFile.getAbsolutePath());
                    mIdCardBackFile.delete();
                    if (source != null) upLoadBitMap(source, mTarget);
                } else {
                    // Avatar captures go to the crop screen first and are uploaded only when
                    // REQ_PHOTO_CUT returns.
                    startPhotoZoom(mAvatarFile.getAbsolutePath(), 240);
                }
            } else if (requestCode == REQ_PHOTO) {
                // A pick that returns no content URI is ignored.
                if (data.getData() != null) {
                    if(mTarget == TARGET_ID_CARD_FRONT) {
                        String targetSavePath = mIdCardFrontFile.getAbsolutePath();
                        // The picked content is copied into the slot's file, so an album pick ends
                        // in the same scale-and-delete or crop step as a capture.
                        SystemUtils.saveToFile(this, data.getData(), targetSavePath);
                        Bitmap source = BitmapUtils.scaleBitmap(mIdCardFrontFile.getAbsolutePath());
                        mIdCardFrontFile.delete();
                        if (source != null) upLoadBitMap(source, mTarget);
                    } else if(mTarget == TARGET_ID_CARD_BACK) {
                        String targetSavePath = mIdCardBackFile.getAbsolutePath();
                        SystemUtils.saveToFile(this, data.getData(), targetSavePath);
                        Bitmap source = BitmapUtils.scaleBitmap(mIdCardBackFile.getAbsolutePath());
                        mIdCardBackFile.delete();
                        if (source != null) upLoadBitMap(source, mTarget);
                    } else {
                        String targetSavePath = mAvatarFile.getAbsolutePath();
                        SystemUtils.saveToFile(this, data.getData(), targetSavePath);
                        startPhotoZoom(targetSavePath, 240);
                    }
                }

            } else if (requestCode == REQ_PHOTO_CUT) {
                // The crop screen returns its output path in the image-path extra. The result is
                // always uploaded as the avatar, whatever mTarget holds.
                String temp = data.getStringExtra("image-path");
                if (temp != null) {
                    // decodeFile returns null when it cannot decode the file, and upLoadBitMap
                    // then shows the failure toast.
                    Bitmap result = BitmapFactory.decodeFile(temp);
                    upLoadBitMap(result, TARGET_AVATAR);
                }
            }
        }
    }

    /**
     * Opens the crop screen on filePath with a locked 1:1 aspect, so an outputSize of 240 yields a
     * 240 by 240 image. Its result comes back under REQ_PHOTO_CUT.
     */
    private void startPhotoZoom(String filePath, int outputSize) {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        startActivityForResult(intent, REQ_PHOTO_CUT);
    }

    /**
     * Writes the bitmap to a file through BitmapUtils and passes it to upLoadFile with its slot. A
     * null bitmap stops here with a failure toast.
     */
    private void upLoadBitMap(Bitmap bitMap, int target) {
        if (bitMap == null) {
            SystemUtils.showToast(this, "上传图片失败");
            return;
        }
        File imgFile = BitmapUtils.bitmapToFile(bitMap);
        upLoadFile(imgFile, target);
    }

    /**
     * Sends the stored keys for the current mode as the request body. A slot that was never
     * uploaded is sent as an empty string.
     */
    private void postAuditImages() {
        showProgressDialog("上传图片", true);
        Map<String, String> param = new HashMap<>();
        if(mMode == MODE_AVATAR) {
            String avatarId = mSharedPrefsUtil.getStringSP("user_avatar_id", "");
            param.put("avatar_image_id", avatarId);
        } else {
            String idCardFrontId = mSharedPrefsUtil.getStringSP("user_id_card_front_id", "");
            String idCardBackId = mSharedPrefsUtil.getStringSP("user_id_card_back_id", "");
            param.put("id_image_id", idCardFrontId);
            param.put("id_image_back", idCardBackId);
        }

        // Gson turns the map into a JSON object. In ID card mode, for example, the object has
        // id_image_id and id_image_back set to the front and back keys.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());

        ProcessorCallback<AuditImages> processorCallback = new ProcessorCallback<AuditImages>() {
            @Override
            public void onSucess(int statusCode, AuditImages header) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "图片信息");
                showProgressDialog("", false);
                SystemUtils.showToast(UploadImageActivity.this, "上传图片成功");
                // Marks the matching registration step as done in prefs, then returns RESULT_OK to
                // the caller and closes.
                if(mMode == MODE_AVATAR) {
                    mSharedPrefsUtil.setBooleanSP("register_avatar", true);
                } else {
                    mSharedPrefsUtil.setBooleanSP("register_id_card", true);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onSucess(int statusCode, List<AuditImages> header) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", getContainerName(), message, "图片信息");
                // On failure the screen stays open, so the user can submit again.
                showProgressDialog("", false);
                SystemUtils.showToast(UploadImageActivity.this, "上传图片失败");
            }
        };

        PostAuditImages postAuditImages = new PostAuditImages(this, null, entity, "application/json", processorCallback, AuditImages.class);
        Monitor.networkPost("", getContainerName(), "图片信息", param);
        postAuditImages.process();
    }

    /**
     * Loads previews for keys already in prefs into the current mode's image views. Empty keys are
     * skipped, so slots with no upload keep their layout image.
     */
    private void restoreData() {
        if(mMode == MODE_AVATAR) {
            String avatarImageId = mSharedPrefsUtil.getStringSP("user_avatar_id", "");
            if(!TextUtils.isEmpty(avatarImageId)) {
                Ion.with(iv_avatar).load(EncryptUtil.getUrl(avatarImageId));
            }
        } else {
            String idCardFrontImageId = mSharedPrefsUtil.getStringSP("user_id_card_front_id", "");
            String idCardBackImageId = mSharedPrefsUtil.getStringSP("user_id_card_back_id", "");

            if(!TextUtils.isEmpty(idCardFrontImageId)) {
                Ion.with(iv_id_card_front).load(EncryptUtil.getUrl(idCardFrontImageId));
            }
            if(!TextUtils.isEmpty(idCardBackImageId)) {
                Ion.with(iv_id_card_back).load(EncryptUtil.getUrl(idCardBackImageId));
            }
        }
    }

    /**
     * Enables submit once every key the mode needs is stored: one key for the avatar, both sides
     * for the ID card. It never disables the button, so it relies on the button's starting state.
     */
    private void checkForm() {
        if(mMode == MODE_AVATAR) {
            String avatarImageId = mSharedPrefsUtil.getStringSP("user_avatar_id", "");
            if(!TextUtils.isEmpty(avatarImageId)) {
                btn_submit.setEnabled(true);
            }
        } else {
            String idCardFrontImageId = mSharedPrefsUtil.getStringSP("user_id_card_front_id", "");
            String idCardBackImageId = mSharedPrefsUtil.getStringSP("user_id_card_back_id", "");

            if(!TextUtils.isEmpty(idCardFrontImageId) && !TextUtils.isEmpty(idCardBackImageId)) {
                btn_submit.setEnabled(true);
            }
        }

    }

    /**
     * Uploads the file through EncryptUtil. On success it stores the response's key under the
     * slot's pref, shows the new preview and rechecks the form. target is fixed at call time, so a
     * later change of mTarget does not redirect the result.
     */
    private void upLoadFile(File file, final int target) {
        // A null or nonexistent file only gets a toast, with no progress dialog.
        if (file != null && file.exists()) {
            showProgressDialog("上传中...", true);
            UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {

                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    showProgressDialog("", false);
                    if (info.isOK()) {
                        try {
                            showProgressDialog("", false);
                            Monitor.callbackSuccess("", getContainerName(), 200, "上传图片");
                            // getString throws if the response has no key field, which lands in
                            // the catch below with the same failure toast as a non-OK response.
                            String imageKey = res.getString("key");
                            if(target == TARGET_AVATAR) {
                                mSharedPrefsUtil.setStringSP("user_avatar_id", imageKey);
                                Ion.with(iv_avatar).load(EncryptUtil.getUrl(imageKey));
                            } else if(target == TARGET_ID_CARD_FRONT) {
                                mSharedPrefsUtil.setStringSP("user_id_card_front_id", imageKey);
                                Ion.with(iv_id_card_front).load(EncryptUtil.getUrl(imageKey));
                            } else if(target == TARGET_ID_CARD_BACK) {
                                mSharedPrefsUtil.setStringSP("user_id_card_back_id", imageKey);
                                Ion.with(iv_id_card_back).load(EncryptUtil.getUrl(imageKey));
                            }
                            // Rechecks after storing, so uploading the second ID card side enables
                            // submit at once.
                            checkForm();
                        } catch (Exception e) {
                            showProgressDialog("", false);
                            Monitor.callbackFailure("", getContainerName(), "上传图片");
                            SystemUtils.showToast(getApplication(), "图片上传失败");
                        }
                    } else {
                        showProgressDialog("", false);
                        Monitor.callbackFailure("", getContainerName(), "上传图片");
                        SystemUtils.showToast(getApplication(), "图片上传失败");
                    }
                }
            };
            Monitor.networkPost("", getContainerName(), "上传图片");
            EncryptUtil.upLoadImage(file, upCompletionHandler);
        } else {
            SystemUtils.showToast(this, "上传图片失败");
        }

    }

}
