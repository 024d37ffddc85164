/*
 * Lets the user post to an online activity, identified by the id extra, with text, an image, or
 * both. Tapping the preview opens a dialog whose take-photo and gallery buttons get their own
 * listeners. Results come back through onActivityResult, which puts the picture in one scratch
 * file on external storage and uploads it with FileUploadUtil. Submit runs validateActivityInput
 * and then builds a JoinActivity for ApiClient.joinActivity, using imageId as the image reference.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.JoinActivity;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.mellelia.android.mrwind.deliver.util.FileUploadUtil;

import java.io.File;

public class JoinOnlineActivityActivity extends WindBaseActivity implements View.OnClickListener {

    ImageView imagePreview;

    private EditText contentInput;
    /**
     * Read from the intent once in onCreate; it is null when the extra is absent and is passed
     * as-is to joinActivity.
     */
    private String activityId;

    /**
     * One fixed path is reused for every pick, so each new image overwrites the previous one.
     */
    File tempImageFile;
    /**
     * Not assigned anywhere in this class; null or empty means no image in both validation and
     * submission.
     */
    String imageId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_join_online_activity);
        activityId = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID");

        tempImageFile = new File(Environment.getExternalStorageDirectory(), "activity_tmp.jpg");

        findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.app_bar_title)).setText("发表");

        contentInput = (EditText) findViewById(R.id.content_input);
        imagePreview = (ImageView) findViewById(R.id.image_preview);
        imagePreview.setOnClickListener(this);
        findViewById(R.id.app_bar_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_back) {
            onBackPressed();
        } else if (id == R.id.image_preview) {
            showImageChoiceDialog("添加图片");
        } else if (id == R.id.app_bar_submit) {
            if (validateActivityInput())
                submitActivity();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored and nothing is
        // uploaded.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                // Request 2 reads nothing from the intent and uploads tempImageFile as it stands.
                uploadImage(tempImageFile);
            } else if (requestCode == 1) {
                if (data.getData() != null) {
                    String imagePath = tempImageFile.getAbsolutePath();
                    // Request 1 copies the content the returned URI points to into tempImageFile,
                    // so both request codes upload from the same path.
                    SystemUtils.saveToFile(this, data.getData(), imagePath);
                    uploadImage(tempImageFile);
                }
            }
        }
    }

    private void uploadImage(File imageFile) {
        // A null or missing file shows a failure toast and no progress dialog.
        if (imageFile != null && imageFile.exists()) {
            showProgress("上传中...", true);
            ImageUploadListener callback = new ImageUploadListener(this, imageFile);
            EventTracker.trackSubmit("", getPageName(), "上传图片");

            FileUploadUtil.upload(imageFile, callback);
        } else {
            SystemUtils.showToast(this, "上传图片失败");
        }
    }

    private boolean validateActivityInput() {
        // either content is filled or image is set
        if (TextUtils.isEmpty(contentInput.getText().toString())
                && TextUtils.isEmpty(imageId)) {
            SystemUtils.showToast(this, "请输入内容或上传图片");
            return false;
        }
        return true;
    }

    private void submitActivity() {
        showProgress("提交中...", true);
        JoinActivityListener callback = new JoinActivityListener(this);
        String content = contentInput.getText().toString();
        JoinActivity joinActivity = new JoinActivity();
        // Fields are set only when non-empty, so a text-only post sets no image and an image-only
        // post sets no content.
        if (!TextUtils.isEmpty(content)) {
            joinActivity.setContent(content);
        }

        if (!TextUtils.isEmpty(imageId))
            joinActivity.setImg(imageId);
        // The stored token, the activity id from the intent and the built JoinActivity go out
        // together in one call.
        ApiClient.getInstance(this).joinActivity(PrefsUtils.getToken(this), activityId, joinActivity, callback);
        EventTracker.trackSubmit("", getPageName(), "参加活动");
    }

    private void showImageChoiceDialog(String msg) {
        AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_image_choice, false);
        // An empty or null message leaves the dialog_msg text untouched.
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = (TextView) dialog.findViewById(R.id.dialog_msg);
            msgView.setText(msg);
        }
        // click to take a new image
        dialog.findViewById(R.id.dialog_take_photo).setOnClickListener(new TakePhotoClickListener(this, dialog));
        // click to pick from gallery
        dialog.findViewById(R.id.dialog_pick_from_gallery).setOnClickListener(new PickPhotoClickListener(this, dialog));
    }

    public String getPageName() {
        return "JoinOnlineActivityActivity";
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("参加线上活动页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("参加线上活动页");
        AnalyticsAgent.onResume(this);
    }
}
