/*
 * Collects an applicant's registration form, saves each answer to shared preferences as soon as it
 * is picked or typed, and submits it in two network steps. Picker rows start chooser activities
 * with a request code. onActivityResult stores the returned code and shows the returned label,
 * then checkForm enables submit only when every picker key and all three image ids are stored. The
 * avatar and the two ID card images come from the camera or the album, the avatar also passes
 * through a square crop, and each is uploaded so the returned key becomes its stored image id.
 * Submit validates the four text fields and asks for confirmation, then posts the image ids, and
 * only if that succeeds posts the full form. restoreData refills the screen from the same
 * preferences, so an interrupted registration resumes where it stopped.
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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.processor.PostAuditImages;
import com.mellelia.android.mrwind.deliver.processor.PostWindDeliverInfo;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.EncryptUtil;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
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
 * Acts as its own click and focus listener, so every row, upload area and text field is dispatched
 * by view id in a single switch. As a MonitorInfo it supplies the container name attached to every
 * Monitor event on this screen.
 */
public class RegisterActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo, View.OnFocusChangeListener {

    /**
     * Request codes for startActivityForResult, which onActivityResult branches on. Codes 0 to 2
     * belong to the image flow (camera, album, crop). The rest map one to one to a form row and
     * its preference key.
     */
    private static final int REQ_CAMERA = 0;
    private static final int REQ_PHOTO = 1;
    private static final int REQ_PHOTO_CUT = 2;
    private static final int REQ_SEX = 3;
    private static final int REQ_HEIGHT = 4;
    private static final int REQ_NATIVE_PLACE = 5;
    private static final int REQ_EXPECT_PLACE = 6;
    private static final int REQ_LIVE_TIME = 7;
    private static final int REQ_CERT = 8;
    private static final int REQ_JOB = 9;
    private static final int REQ_FROM = 10;
    private static final int REQ_EXPERIENCE = 11;
    private static final int REQ_TRAFFIC_TOOL = 12;
    private static final int REQ_ENV = 13;
    private static final int REQ_RANK = 14;
    private static final int REQ_PARENT = 15;
    private static final int REQ_MARRIAGE = 16;

    /**
     * Image slot that the current capture or pick belongs to. Camera and album results carry no
     * slot of their own, so onActivityResult reads it from mTarget.
     */
    private static final int TARGET_AVATAR = 0;
    private static final int TARGET_ID_CARD_FRONT = 1;
    private static final int TARGET_ID_CARD_BACK = 2;

    private EditText et_name;
    private TextView tv_sex;
    private TextView tv_height;
    private TextView tv_native_place;
    private EditText et_id_card;
    private TextView tv_expect_place;
    private TextView tv_live_time;
    private TextView tv_cert;
    private TextView tv_job;
    private TextView tv_from;
    private TextView tv_experience;
    private TextView tv_traffic_tool;
    private TextView tv_env;
    private TextView tv_rank;
    private TextView tv_parent;
    private TextView tv_marriage;
    private EditText et_urgent_name;
    private EditText et_urgent_tel;
    private Button btn_submit;

    private ImageView iv_avatar;
    private ImageView iv_id_card_front;
    private ImageView iv_id_card_back;

    /**
     * Capture and copy destinations. Camera intents write into these files through EXTRA_OUTPUT
     * and album picks are copied into them, so the later read always uses the same path for a
     * slot.
     */
    private File mAvatarFile;
    private File mIdCardFrontFile;
    private File mIdCardBackFile;

    /**
     * Set just before the choose dialog opens and read when the camera or album returns. It is
     * saved in onSaveInstanceState because the activity can be recreated while the external app is
     * in front. A reset to 0 would send an ID card shot down the avatar path.
     */
    private int mTarget;

    /**
     * Single store for every answer and image id. Form state lives here rather than in the views,
     * so checkForm, restoreData and both submit requests read the same keys.
     */
    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Must be created before anything reads a preference; restoreData and checkForm below
        // depend on it.
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        // Only the image slot needs restoring from the bundle; the rest of the form comes back
        // from preferences in restoreData.
        if (savedInstanceState != null) {
            mTarget = savedInstanceState.getInt("target");
        }

        findViewById(R.id.rl_upload_avatar).setOnClickListener(this);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        // The avatar file sits at the top of external storage and is never deleted here. It serves
        // as both the camera output and the crop input.
        mAvatarFile = new File(Environment.getExternalStorageDirectory(), "avatar.jpg");

        et_name = (EditText) findViewById(R.id.et_name);
        et_name.setOnFocusChangeListener(this);

        findViewById(R.id.ll_sex).setOnClickListener(this);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        findViewById(R.id.ll_height).setOnClickListener(this);
        tv_height = (TextView) findViewById(R.id.tv_height);

        findViewById(R.id.ll_native_place).setOnClickListener(this);
        tv_native_place = (TextView) findViewById(R.id.tv_native_place);

        et_id_card = (EditText) findViewById(R.id.et_id_card);
        et_id_card.setOnFocusChangeListener(this);

        findViewById(R.id.ll_expect_place).setOnClickListener(this);
        tv_expect_place = (TextView) findViewById(R.id.tv_expect_place);

        findViewById(R.id.ll_live_time).setOnClickListener(this);
        tv_live_time = (TextView) findViewById(R.id.tv_live_time);

        findViewById(R.id.ll_cert).setOnClickListener(this);
        tv_cert = (TextView) findViewById(R.id.tv_cert);

        findViewById(R.id.ll_job).setOnClickListener(this);
        tv_job = (TextView) findViewById(R.id.tv_job);

        findViewById(R.id.ll_from).setOnClickListener(this);
        tv_from = (TextView) findViewById(R.id.tv_from);

        findViewById(R.id.ll_experience).setOnClickListener(this);
        tv_experience = (TextView) findViewById(R.id.tv_experience);

        findViewById(R.id.ll_traffic_tool).setOnClickListener(this);
        tv_traffic_tool = (TextView) findViewById(R.id.tv_traffic_tool);

        findViewById(R.id.ll_env).setOnClickListener(this);
        tv_env = (TextView) findViewById(R.id.tv_env);

        findViewById(R.id.ll_rank).setOnClickListener(this);
        tv_rank = (TextView) findViewById(R.id.tv_rank);

        findViewById(R.id.ll_parent).setOnClickListener(this);
        tv_parent = (TextView) findViewById(R.id.tv_parent);

        findViewById(R.id.ll_marriage).setOnClickListener(this);
        tv_marriage = (TextView) findViewById(R.id.tv_marriage);

        et_urgent_name = (EditText) findViewById(R.id.et_urgent_name);
        et_urgent_name.setOnFocusChangeListener(this);

        et_urgent_tel = (EditText) findViewById(R.id.et_urgent_tel);
        et_urgent_tel.setOnFocusChangeListener(this);

        findViewById(R.id.rl_upload_id_card_front).setOnClickListener(this);
        iv_id_card_front = (ImageView) findViewById(R.id.iv_id_card_front);

        findViewById(R.id.rl_upload_id_card_back).setOnClickListener(this);
        iv_id_card_back = (ImageView) findViewById(R.id.iv_id_card_back);

        // ID card shots stay in the app's own cache and are removed once read
        mIdCardFrontFile = cacheFile("card_front.jpg");
        mIdCardBackFile = cacheFile("card_back.jpg");

        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        // restoreData fills the views from preferences, and checkForm then sets the submit button
        // from the same keys. A resumed form with all pickers and images already done therefore
        // starts with submit enabled.
        restoreData();
        checkForm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Submit does not post directly. checkEtForm validates the typed fields and opens
                // the confirmation dialog only if all four pass.
                Monitor.click("btn_submit", getContainerName(), "提交");
                checkEtForm();
                break;
            case R.id.rl_upload_avatar:
                Monitor.click("rl_upload_avatar", getContainerName(), "头像");
                // The slot is fixed here, before the dialog opens, because the dialog's camera
                // button reads mTarget to choose the output file.
                mTarget = TARGET_AVATAR;
                showChooseDialog();
                break;
            case R.id.rl_upload_id_card_front:
                Monitor.click("rl_upload_id_card_front", getContainerName(), "身份证正面");
                mTarget = TARGET_ID_CARD_FRONT;
                showChooseDialog();
                break;
            case R.id.rl_upload_id_card_back:
                Monitor.click("rl_upload_id_card_back", getContainerName(), "身份证背面");
                mTarget = TARGET_ID_CARD_BACK;
                showChooseDialog();
                break;
            case R.id.ll_sex:
                Monitor.click("ll_sex", getContainerName(), "性别");
                Intent itemIntent = new Intent(this, RegisterChooseItemActivity.class);
                itemIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_SEX);
                startActivityForResult(itemIntent, REQ_SEX);
                break;
            case R.id.ll_height:
                Monitor.click("ll_height", getContainerName(), "身高");
                // Height lists differ by sex, so the stored sex code picks the list. "1" opens
                // MODE_HEIGHT_MALE and "2" opens MODE_HEIGHT_FEMALE. An empty value only shows a
                // toast, and any other value opens nothing.
                String strIndex = mSharedPrefsUtil.getStringSP("user_sex", "");
                if (TextUtils.isEmpty(strIndex)) {
                    SystemUtils.showToast(this, "请先选择性别");
                } else if (strIndex.equals("1")) {
                    Intent intent = new Intent(this, RegisterChooseItemActivity.class);
                    intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_HEIGHT_MALE);
                    startActivityForResult(intent, REQ_HEIGHT);
                } else if (strIndex.equals("2")) {
                    Intent intent = new Intent(this, RegisterChooseItemActivity.class);
                    intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_HEIGHT_FEMALE);
                    startActivityForResult(intent, REQ_HEIGHT);
                }
                break;
            case R.id.ll_native_place:
                // Native place returns a state and a city. Expect place uses the same chooser in
                // another mode and returns down to district and, outside municipalities, street.
                Monitor.jump("ll_native_place", getContainerName(), "SimpleChooseAreaActivity");
                Intent intent = new Intent(this, SimpleChooseAreaActivity.class);
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", SimpleChooseAreaActivity.MODE_NATIVE_PLACE);
                startActivityForResult(intent, REQ_NATIVE_PLACE);
                break;
            case R.id.ll_expect_place:
                Monitor.jump("ll_expect_place", getContainerName(), "SimpleChooseAreaActivity");
                Intent nearByIntent = new Intent(this, SimpleChooseAreaActivity.class);
                nearByIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", SimpleChooseAreaActivity.MODE_EXPECT_PLACE);
                startActivityForResult(nearByIntent, REQ_EXPECT_PLACE);
                break;
            case R.id.ll_live_time:
                Monitor.jump("ll_live_time", getContainerName(), "RegisterChooseItemActivity");
                Intent liveTimeIntent = new Intent(this, RegisterChooseItemActivity.class);
                liveTimeIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_LIVE_TIME);
                startActivityForResult(liveTimeIntent, REQ_LIVE_TIME);
                break;
            case R.id.ll_cert:
                et_urgent_tel.clearFocus();
                Monitor.jump("ll_cert", getContainerName(), "RegisterChooseItemActivity");
                Intent certIntent = new Intent(this, RegisterChooseItemActivity.class);
                certIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_CERT);
                startActivityForResult(certIntent, REQ_CERT);
                break;
            case R.id.ll_job:
                Monitor.jump("ll_job", getContainerName(), "RegisterChooseItemActivity");
                Intent jobIntent = new Intent(this, RegisterChooseItemActivity.class);
                jobIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_JOB);
                startActivityForResult(jobIntent, REQ_JOB);
                break;
            case R.id.ll_from:
                // This row uses its own chooser activity with no mode extra. Its result still
                // carries the same code and name extras that onActivityResult reads for the other
                // rows.
                Monitor.jump("ll_from", getContainerName(), "RegisterKnownFromActivity");
                Intent fromIntent = new Intent(this, RegisterKnownFromActivity.class);
                startActivityForResult(fromIntent, REQ_FROM);
                break;
            case R.id.ll_experience:
                Monitor.jump("ll_experience", getContainerName(), "RegisterChooseItemActivity");
                Intent workIntent = new Intent(this, RegisterChooseItemActivity.class);
                workIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_EXPERIENCE);
                startActivityForResult(workIntent, REQ_EXPERIENCE);
                break;
            case R.id.ll_traffic_tool:
                Monitor.jump("ll_traffic_tool", getContainerName(), "RegisterChooseItemActivity");
                Intent toolIntent = new Intent(this, RegisterChooseItemActivity.class);
                toolIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_TRAFFIC_TOOL);
                startActivityForResult(toolIntent, REQ_TRAFFIC_TOOL);
                break;
            case R.id.ll_env:
                Monitor.jump("ll_env", getContainerName(), "RegisterChooseItemActivity");
                Intent envIntent = new Intent(this, RegisterChooseItemActivity.class);
                envIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_ENV);
                startActivityForResult(envIntent, REQ_ENV);
                break;
            case R.id.ll_rank:
                Monitor.jump("ll_rank", getContainerName(), "RegisterChooseItemActivity");
                Intent rankIntent = new Intent(this, RegisterChooseItemActivity.class);
                rankIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_RANK);
                startActivityForResult(rankIntent, REQ_RANK);
                break;
            case R.id.ll_parent:
                Monitor.jump("ll_parent", getContainerName(), "RegisterChooseItemActivity");
                Intent parentIntent = new Intent(this, RegisterChooseItemActivity.class);
                parentIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_PARENT);
                startActivityForResult(parentIntent, REQ_PARENT);
                break;
            case R.id.ll_marriage:
                Monitor.jump("ll_marriage", getContainerName(), "RegisterChooseItemActivity");
                Intent marriageIntent = new Intent(this, RegisterChooseItemActivity.class);
                marriageIntent.putExtra("com.mellelia.mrwind.EXTRA_MODE", RegisterChooseItemActivity.MODE_MARRIAGE);
                startActivityForResult(marriageIntent, REQ_MARRIAGE);
                break;
        }
        // Runs after every click, including clicks that open another screen. Clearing focus fires
        // onFocusChange for the field being edited, so its text is validated and saved before the
        // user leaves.
        clearFocus();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Text fields are saved only when they lose focus, not on each keystroke. A valid value
        // overwrites the stored one. An empty or invalid value shows a centred toast and leaves
        // the previously stored value in place, so the shown and stored text can differ until
        // submit.
        switch (v.getId()) {
            case R.id.et_name:
                if (!hasFocus) {
                    String name = et_name.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        mSharedPrefsUtil.setStringSP("user_name", name);
                    } else {
                        SystemUtils.showToast(this, "请输入姓名", Gravity.CENTER);
                    }
                    // checkForm ignores the text fields, so this call only re-evaluates the picker
                    // and image keys. Typed values are checked again in checkEtForm.
                    checkForm();
                }
                break;
            case R.id.et_id_card:
                if (!hasFocus) {
                    String id_card = et_id_card.getText().toString();
                    if (ValidateUtils.isValidIdCard(id_card)) {
                        mSharedPrefsUtil.setStringSP("user_id_card", id_card);
                    } else {
                        SystemUtils.showToast(this, "请输入正确的身份证号", Gravity.CENTER);
                    }
                    checkForm();
                }
                break;
            case R.id.et_urgent_name:
                if (!hasFocus) {
                    String name = et_urgent_name.getText().toString();
                    if (!TextUtils.isEmpty(name)) {
                        mSharedPrefsUtil.setStringSP("user_urgent_name", name);
                    } else {
                        SystemUtils.showToast(this, "请输入联系人姓名", Gravity.CENTER);
                    }
                    checkForm();
                }
                break;
            case R.id.et_urgent_tel:
                if (!hasFocus) {
                    String tel = et_urgent_tel.getText().toString();
                    // The contact number is accepted in either a mobile or a landline form.
                    if (ValidateUtils.isMobileNO(tel) || ValidateUtils.isTel(tel)) {
                        mSharedPrefsUtil.setStringSP("user_urgent_tel", tel);
                    } else {
                        SystemUtils.showToast(this, "请输入正确的电话", Gravity.CENTER);
                    }
                    checkForm();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // For ID cards, the camera wrote the full photo into the slot's file. That file is
            // scaled into memory, deleted at once, and the bitmap is uploaded. A null bitmap ends
            // here after the delete, and nothing is uploaded. The avatar instead goes to a 240 by
            // 240 crop and is uploaded when the crop returns.
            if (requestCode == REQ_CAMERA) { // 相机
                if (mTarget == TARGET_ID_CARD_FRONT) {
                    Bitmap bitmap = BitmapUtils.scaleBitmap(mIdCardFrontFile.getAbsolutePath());
                    mIdCardFrontFile.delete();
                    if (bitmap == null) return;
                    upLoadBitMap(bitmap, mTarget);
                } else if (mTarget == TARGET_ID_CARD_BACK) {
                    Bitmap bitmap = BitmapUtils.scaleBitmap(mIdCardBackFile.getAbsolutePath());
                    mIdCardBackFile.delete();
                    if (bitmap == null) return;
                    upLoadBitMap(bitmap, mTarget);
                } else {
                    startPhotoZoom(mAvatarFile.getAbsolutePath(), 240);
                }
            } else if (requestCode == REQ_PHOTO) {  // 相册
                // Album results arrive as a content URI. It is copied into the slot's file so the
                // same scale or crop path used for the camera can read it. A result with no URI is
                // dropped before anything is written.
                if (data.getData() == null) {
                    return;
                }
                if (mTarget == TARGET_ID_CARD_FRONT) {
                    String filePath = mIdCardFrontFile.getAbsolutePath();
                    SystemUtils.saveToFile(this, data.getData(), filePath);
                    Bitmap bitmap = BitmapUtils.scaleBitmap(mIdCardFrontFile.getAbsolutePath());
                    mIdCardFrontFile.delete();
                    if (bitmap == null) return;
                    upLoadBitMap(bitmap, mTarget);
                } else if (mTarget == TARGET_ID_CARD_BACK) {
                    String filePath = mIdCardBackFile.getAbsolutePath();
                    SystemUtils.saveToFile(this, data.getData(), filePath);
                    Bitmap bitmap = BitmapUtils.scaleBitmap(mIdCardBackFile.getAbsolutePath());
                    mIdCardBackFile.delete();
                    if (bitmap == null) return;
                    upLoadBitMap(bitmap, mTarget);
                } else {
                    String filePath = mAvatarFile.getAbsolutePath();
                    SystemUtils.saveToFile(this, data.getData(), filePath);
                    startPhotoZoom(filePath, 240);
                }
            } else if (requestCode == REQ_PHOTO_CUT) {   // 剪切
                // The crop screen returns the path of the cropped image. BitmapFactory decodes it
                // without options, and it is always uploaded as the avatar whatever mTarget holds.
                // A failed decode gives null, which upLoadBitMap reports with a toast.
                String path = data.getStringExtra("image-path");
                if (path == null) return;
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                upLoadBitMap(bitmap, TARGET_AVATAR);
            } else if (requestCode == REQ_SEX) { // 性别
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                // Changing sex clears both the height code and its text, because a height code
                // belongs to a sex-specific list. With that key empty, checkForm turns submit off
                // until a new height is chosen.
                mSharedPrefsUtil.setStringSP("user_sex", strCode);
                tv_sex.setText(strItem);
                mSharedPrefsUtil.setStringSP("user_height_code", "");
                tv_height.setText("");
            } else if (requestCode == REQ_HEIGHT) { // 身高
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_height_code", strCode);
                tv_height.setText(strItem);
            } else if (requestCode == REQ_NATIVE_PLACE) { // 籍贯
                // Both names and codes are stored. Names rebuild the label in restoreData, and
                // codes go to the server in createDeliver. The label shown is the state name
                // followed by the city name.
                Area state = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STATE");
                mSharedPrefsUtil.setStringSP("user_native_state", state.getName());
                mSharedPrefsUtil.setStringSP("user_native_state_code", state.getCode());
                Area city = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_CITY");
                mSharedPrefsUtil.setStringSP("user_native_city", city.getName());
                mSharedPrefsUtil.setStringSP("user_native_city_code", city.getCode());
                String place = state.getName() + city.getName();
                tv_native_place.setText(place);
            } else if (requestCode == REQ_EXPECT_PLACE) { // 期望城市
                Area state = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STATE");
                mSharedPrefsUtil.setStringSP("user_expect_state", state.getName());
                mSharedPrefsUtil.setStringSP("user_expect_state_code", state.getCode());
                Area city = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_CITY");
                mSharedPrefsUtil.setStringSP("user_expect_city", city.getName());
                mSharedPrefsUtil.setStringSP("user_expect_city_code", city.getCode());
                Area district = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_DISTRICT");
                mSharedPrefsUtil.setStringSP("user_expect_district", district.getName());
                mSharedPrefsUtil.setStringSP("user_expect_district_code", district.getCode());
                // For a municipality the chooser returns no street. The street keys are blanked so
                // an earlier street is not submitted, and the label is state, city and district.
                // Otherwise the street is stored and the label is city, district and street.
                // restoreData repeats the same split.
                if (!Area.isMunicipality(state)) {
                    Area street = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STREET");
                    mSharedPrefsUtil.setStringSP("user_expect_street", street.getName());
                    mSharedPrefsUtil.setStringSP("user_expect_street_code", street.getCode());
                    String place = city.getName() + district.getName() + street.getName();
                    tv_expect_place.setText(place);
                } else {
                    mSharedPrefsUtil.setStringSP("user_expect_street", "");
                    mSharedPrefsUtil.setStringSP("user_expect_street_code", "");
                    String place = state.getName() + city.getName() + district.getName();
                    tv_expect_place.setText(place);
                }
            } else if (requestCode == REQ_LIVE_TIME) { // 期望城市在此居住时间
                // Every simple picker follows this pattern: the returned code goes into its
                // preference key and the returned name becomes the row's text.
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_live_time", strCode);
                tv_live_time.setText(strItem);
            } else if (requestCode == REQ_CERT) { // 学历
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_cert", strCode);
                tv_cert.setText(strItem);
            } else if (requestCode == REQ_JOB) { // 毕业学校及专业
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_job", strCode);
                tv_job.setText(strItem);
            } else if (requestCode == REQ_FROM) { // 从哪里得知招聘信息
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_known_from", strCode);
                tv_from.setText(strItem);
            } else if (requestCode == REQ_EXPERIENCE) { // 工作经验
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_experience", strCode);
                tv_experience.setText(strItem);
            } else if (requestCode == REQ_TRAFFIC_TOOL) { // 交通工具
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_traffic_tool", strCode);
                tv_traffic_tool.setText(strItem);
            } else if (requestCode == REQ_ENV) { // 成长环境
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_growth_env", strCode);
                tv_env.setText(strItem);
            } else if (requestCode == REQ_RANK) { // 子女排名
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_family_rank", strCode);
                tv_rank.setText(strItem);
            } else if (requestCode == REQ_PARENT) { // 父母背景
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_parent_env", strCode);
                tv_parent.setText(strItem);
            } else if (requestCode == REQ_MARRIAGE) { // 婚恋
                String strCode = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_CODE");
                String strItem = data.getStringExtra("com.mellelia.mrwind.EXTRA_ITEM_NAME");
                mSharedPrefsUtil.setStringSP("user_marriage", strCode);
                tv_marriage.setText(strItem);
            }
            checkForm();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Paired with the read in onCreate; the "target" key must match there.
        outState.putInt("target", mTarget);
    }

    @Override
    public String getContainerName() {
        // Fixed name passed as the container argument on every Monitor call from this screen.
        return "RegisterActivity";
    }

    /**
     * 恢复已保存的数据
     */
    private void restoreData() {
        // Images come back from their stored ids through the URL built by EncryptUtil.getUrl. A
        // slot with no id keeps whatever the layout shows.
        String strAvatarId = mSharedPrefsUtil.getStringSP("user_avatar_id", "");
        if (!TextUtils.isEmpty(strAvatarId)) {
            Ion.with(iv_avatar).load(EncryptUtil.getUrl(strAvatarId));
        }

        String strFrontId = mSharedPrefsUtil.getStringSP("user_id_card_front_id", "");
        String strBackId = mSharedPrefsUtil.getStringSP("user_id_card_back_id", "");
        if (!TextUtils.isEmpty(strFrontId)) {
            Ion.with(iv_id_card_front).load(EncryptUtil.getUrl(strFrontId));
        }
        if (!TextUtils.isEmpty(strBackId)) {
            Ion.with(iv_id_card_back).load(EncryptUtil.getUrl(strBackId));
        }

        // append adds the stored text after what the field already holds, which on a freshly
        // inflated layout is nothing. A missing key appends an empty string.
        et_name.getText().append(mSharedPrefsUtil.getStringSP("user_name", ""));

        String strSex = mSharedPrefsUtil.getStringSP("user_sex", "");
        // Pickers store only codes, so each row's text is obtained by passing the stored code to
        // the matching Constant table.
        tv_sex.setText(Constant.SEX.getString(strSex));

        String strHeightCode = mSharedPrefsUtil.getStringSP("user_height_code", "");
        String strHeight = "";
        // Height text needs the sex to choose its table. With no sex code, or any code other than
        // "1" or "2", the height row stays empty even if a height code is stored.
        if (strSex.equals("1")) {
            strHeight = Constant.HEIGHT_MALE.getString(strHeightCode);
        } else if (strSex.equals("2")) {
            strHeight = Constant.HEIGHT_FEMALE.getString(strHeightCode);
        }
        tv_height.setText(strHeight);

        String strNativeState = mSharedPrefsUtil.getStringSP("user_native_state", "");
        String strNativeCity = mSharedPrefsUtil.getStringSP("user_native_city", "");
        String place = strNativeState + strNativeCity;
        tv_native_place.setText(place);

        et_id_card.getText().append(mSharedPrefsUtil.getStringSP("user_id_card", ""));

        // Expect place is rebuilt only when a state code exists. An Area is built from the stored
        // code and name only to ask isMunicipality. This gives the same label shapes as
        // onActivityResult: state, city and district for a municipality, or city, district and
        // street otherwise.
        String strState = mSharedPrefsUtil.getStringSP("user_expect_state_code", "");
        if (!TextUtils.isEmpty(strState)) {
            String expectState = mSharedPrefsUtil.getStringSP("user_expect_state", "");
            String expectCity = mSharedPrefsUtil.getStringSP("user_expect_city", "");
            String expectDistrict = mSharedPrefsUtil.getStringSP("user_expect_district", "");
            Area state = new Area(strState, expectState);
            if (Area.isMunicipality(state)) {
                tv_expect_place.setText(expectState + expectCity + expectDistrict);
            } else {
                String expectStreet = mSharedPrefsUtil.getStringSP("user_expect_street", "");
                tv_expect_place.setText(expectCity + expectDistrict + expectStreet);
            }
        }

        String strLiveTime = mSharedPrefsUtil.getStringSP("user_live_time", "");
        tv_live_time.setText(Constant.LIVE_TIME.getString(strLiveTime));

        String strCert = mSharedPrefsUtil.getStringSP("user_cert", "");
        tv_cert.setText(Constant.CERT.getString(strCert));

        String strJob = mSharedPrefsUtil.getStringSP("user_job", "");
        tv_job.setText(Constant.JOB.getString(strJob));

        String strFrom = mSharedPrefsUtil.getStringSP("user_known_from", "");
        tv_from.setText(Constant.KNOWN_FROM.getString(strFrom));

        String strExperience = mSharedPrefsUtil.getStringSP("user_experience", "");
        tv_experience.setText(Constant.EXPERIENCE.getString(strExperience));

        String strTraffic = mSharedPrefsUtil.getStringSP("user_traffic_tool", "");
        tv_traffic_tool.setText(Constant.TRAFFIC_TOOL.getString(strTraffic));

        String strEnv = mSharedPrefsUtil.getStringSP("user_growth_env", "");
        tv_env.setText(Constant.GROWTH_ENV.getString(strEnv));

        String strRank = mSharedPrefsUtil.getStringSP("user_family_rank", "");
        tv_rank.setText(Constant.FAMILY_RANK.getString(strRank));

        String strParent = mSharedPrefsUtil.getStringSP("user_parent_env", "");
        tv_parent.setText(Constant.PARENT_ENV.getString(strParent));

        String strMarriage = mSharedPrefsUtil.getStringSP("user_marriage", "");
        tv_marriage.setText(Constant.MARRIAGE.getString(strMarriage));

        String strUrgentName = mSharedPrefsUtil.getStringSP("user_urgent_name", "");
        et_urgent_name.getText().append(strUrgentName);

        String strUrgentTel = mSharedPrefsUtil.getStringSP("user_urgent_tel", "");
        et_urgent_tel.getText().append(strUrgentTel);
    }

    /**
     * Called at the end of every click. Of the four fields, the one that held focus receives
     * onFocusChange with hasFocus false and so has its text saved.
     */
    private void clearFocus() {
        et_name.clearFocus();
        et_id_card.clearFocus();
        et_urgent_name.clearFocus();
        et_urgent_tel.clearFocus();
    }

    /**
     * 检查除editText外的其它表单，判断input项是否已完成
     */
    private void checkForm() {
        // Seventeen keys are checked: fourteen picker answers and the three uploaded image ids.
        // Native place is tested by its state name and expect place by its state code. Any one
        // empty value disables submit. For example, a sex change clears user_height_code, and
        // submit stays off until a height is picked again.
        String strSex = mSharedPrefsUtil.getStringSP("user_sex", "");
        String strHeightCode = mSharedPrefsUtil.getStringSP("user_height_code", "");
        String strState = mSharedPrefsUtil.getStringSP("user_native_state", "");
        String strExpectState = mSharedPrefsUtil.getStringSP("user_expect_state_code", "");
        String strLiveTime = mSharedPrefsUtil.getStringSP("user_live_time", "");
        String strCert = mSharedPrefsUtil.getStringSP("user_cert", "");
        String strJob = mSharedPrefsUtil.getStringSP("user_job", "");
        String strFrom = mSharedPrefsUtil.getStringSP("user_known_from", "");
        String strExperience = mSharedPrefsUtil.getStringSP("user_experience", "");
        String strTraffic = mSharedPrefsUtil.getStringSP("user_traffic_tool", "");
        String strEnv = mSharedPrefsUtil.getStringSP("user_growth_env", "");
        String strRank = mSharedPrefsUtil.getStringSP("user_family_rank", "");
        String strParent = mSharedPrefsUtil.getStringSP("user_parent_env", "");
        String strMarriage = mSharedPrefsUtil.getStringSP("user_marriage", "");
        String strAvatar = mSharedPrefsUtil.getStringSP("user_avatar_id", "");
        String strFront = mSharedPrefsUtil.getStringSP("user_id_card_front_id", "");
        String strBack = mSharedPrefsUtil.getStringSP("user_id_card_back_id", "");
        if (TextUtils.isEmpty(strSex) || TextUtils.isEmpty(strState) || TextUtils.isEmpty(strHeightCode)
                || TextUtils.isEmpty(strExpectState) || TextUtils.isEmpty(strLiveTime) || TextUtils.isEmpty(strCert)
                || TextUtils.isEmpty(strJob) || TextUtils.isEmpty(strFrom) || TextUtils.isEmpty(strExperience)
                || TextUtils.isEmpty(strTraffic) || TextUtils.isEmpty(strEnv) || TextUtils.isEmpty(strRank)
                || TextUtils.isEmpty(strParent) || TextUtils.isEmpty(strMarriage) || TextUtils.isEmpty(strAvatar)
                || TextUtils.isEmpty(strFront) || TextUtils.isEmpty(strBack)) {
            btn_submit.setEnabled(false);
        } else {
            btn_submit.setEnabled(true);
        }

    }

    /**
     * 检查editText是否已输入正确
     */
    private void checkEtForm() {
        // Fields are checked in screen order, and the first failure stops with a toast, so later
        // fields are neither checked nor saved. Each valid value is stored again here because
        // submit's own onClick clears focus only after this runs, so the field still being edited
        // has not yet been saved by its focus handler.
        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            SystemUtils.showToast(this, "请输入正确的姓名");
            return;
        } else {
            mSharedPrefsUtil.setStringSP("user_name", name);
        }

        String id_card = et_id_card.getText().toString();
        if (!ValidateUtils.isValidIdCard(id_card)) {
            SystemUtils.showToast(this, "请输入正确的身份证号");
            return;
        } else {
            mSharedPrefsUtil.setStringSP("user_id_card", id_card);
        }

        String urgent_name = et_urgent_name.getText().toString();
        if (TextUtils.isEmpty(urgent_name)) {
            SystemUtils.showToast(this, "请输入正确的联系人姓名");
            return;
        } else {
            mSharedPrefsUtil.setStringSP("user_urgent_name", urgent_name);
        }

        String urgent_tel = et_urgent_tel.getText().toString();
        // The number passes if it is either a mobile or a landline number; only failing both stops
        // submission.
        if (!ValidateUtils.isMobileNO(urgent_tel) && !ValidateUtils.isTel(urgent_tel)) {
            SystemUtils.showToast(this, "请输入正确的联系人电话");
            return;
        } else {
            mSharedPrefsUtil.setStringSP("user_urgent_tel", urgent_tel);
        }

        // Reached only after all four fields pass. The network steps start from the dialog, not
        // from here.
        showConfirmDialog();
    }

    /**
     * 进入图片裁剪
     *
     * @param filePath 文件路径
     * @param size     尺寸
     */
    private void startPhotoZoom(String filePath, int size) {
        // The crop runs in CropImage with a 1:1 aspect and an output of size by size pixels, for
        // example 240 by 240 for the avatar. Its result comes back under REQ_PHOTO_CUT with the
        // path in the image-path extra.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", filePath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        startActivityForResult(intent, REQ_PHOTO_CUT);
    }

    /**
     * 将bitmap转成file并进行上传
     *
     * @param bitmap 上传的图片
     * @param target 图片类型，目前分为头像和id_card正面，反面
     */
    private void upLoadBitMap(Bitmap bitmap, int target) {
        // Null covers a failed decode or scale, and the toast is the only signal. Otherwise
        // BitmapUtils writes the bitmap to a file, which is handed to upLoadFile.
        if (bitmap == null) {
            SystemUtils.showToast(this, "上传图片失败");
            return;
        }
        File image = BitmapUtils.bitmapToFile(bitmap);
        upLoadFile(image, target);
    }

    /**
     * 上传文件到服务器
     *
     * @param image  文件对象
     * @param target 图片类型，目前分为头像和id_card正面，反面
     */
    private void upLoadFile(File image, final int target) {
        // A missing file is reported with the same toast as a missing bitmap, and no progress
        // dialog is shown.
        if (image == null || !image.exists()) {
            SystemUtils.showToast(this, "上传图片失败");
            return;
        }
        showProgressDialog("上传中...", true);
        // On a successful upload, the response's key becomes the stored image id for the slot, the
        // image view reloads from its URL, and checkForm may enable submit. A response without a
        // key throws into the catch and is reported like a failed upload.
        UpCompletionHandler complete = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                showProgressDialog("", false);
                if (info.isOK()) {
                    try {
                        showProgressDialog("", false);
                        Monitor.callbackSuccess("", getContainerName(), 200, "上传图片");
                        String id = response.getString("key");
                        // Branches on the captured target parameter, not mTarget, so a later slot
                        // change does not redirect where this id is stored.
                        if (target == TARGET_AVATAR) {
                            mSharedPrefsUtil.setStringSP("user_avatar_id", id);
                            Ion.with(iv_avatar).load(EncryptUtil.getUrl(id));
                        } else if (target == TARGET_ID_CARD_FRONT) {
                            mSharedPrefsUtil.setStringSP("user_id_card_front_id", id);
                            Ion.with(iv_id_card_front).load(EncryptUtil.getUrl(id));
                        } else if (target == TARGET_ID_CARD_BACK) {
                            mSharedPrefsUtil.setStringSP("user_id_card_back_id", id);
                            Ion.with(iv_id_card_back).load(EncryptUtil.getUrl(id));
                        }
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
        // The upload is asynchronous. The progress dialog shown above is closed inside the
        // completion handler on every path.
        EncryptUtil.upLoadImage(image, complete);
    }

    /**
     * 选择照片的对话框
     */
    private void showChooseDialog() {
        // Both buttons dismiss the dialog after starting the external app. The caller has already
        // set the slot in mTarget.
        final AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_pick_photo, false);
        dialog.findViewById(R.id.btn_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_album", getContainerName(), "从相册获取图片");
                // The album pick asks for openable JPEG content. When no app can handle the
                // intent, a toast is shown instead of launching.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/jpeg");
                if (SystemUtils.isIntentAvailable(RegisterActivity.this, intent)) {
                    startActivityForResult(intent, REQ_PHOTO);
                } else {
                    SystemUtils.showToast(RegisterActivity.this, "请安装相册应用后重试");
                }
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_camera", getContainerName(), "拍照");
                // The camera writes the photo to the slot's file rather than returning it in the
                // result. That is why onActivityResult reads the file and ignores the data intent
                // for REQ_CAMERA.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (mTarget == TARGET_AVATAR) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mAvatarFile));
                } else if (mTarget == TARGET_ID_CARD_FRONT) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mIdCardFrontFile));
                } else if (mTarget == TARGET_ID_CARD_BACK) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mIdCardBackFile));
                }
                if (SystemUtils.isIntentAvailable(RegisterActivity.this, intent)) {
                    startActivityForResult(intent, REQ_CAMERA);
                } else {
                    SystemUtils.showToast(RegisterActivity.this, "请安装相机应用后重试");
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 提交前的确认对话框
     */
    private void showConfirmDialog() {
        // Cancel only closes the dialog. Submit starts postAuditImages, which continues into
        // createDeliver on success.
        final AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_confirm_create_deliver, false);
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Monitor.click("dialog_btn_submit", getContainerName(), "提交");
                postAuditImages();
                dialog.dismiss();
            }
        });
    }

    /**
     * post 图片信息
     */
    private void postAuditImages() {
        showProgressDialog("上传图片", true);
        // The three stored image ids are sent as one JSON object. The front id goes under
        // id_image_id and the back id under id_image_back.
        Map<String, String> map = new HashMap<String, String>();
        String avatar = mSharedPrefsUtil.getStringSP("user_avatar_id", "");
        String front = mSharedPrefsUtil.getStringSP("user_id_card_front_id", "");
        String back = mSharedPrefsUtil.getStringSP("user_id_card_back_id", "");
        map.put("avatar_image_id", avatar);
        map.put("id_image_id", front);
        map.put("id_image_back", back);
        HttpEntity body = new ByteArrayEntity(new Gson().toJson(map).getBytes());
        // A single-object success closes the progress dialog and starts createDeliver. A failure
        // closes the dialog with a toast and leaves all stored answers as they are, so submitting
        // can be repeated.
        ProcessorCallback<AuditImages> processorCallback = new ProcessorCallback<AuditImages>() {

            @Override
            public void onSucess(int code, AuditImages post) {
                Monitor.callbackSuccess("", getContainerName(), code, "图片信息");
                showProgressDialog("", false);
                SystemUtils.showToast(RegisterActivity.this, "上传图片成功");
                createDeliver();
            }

            @Override
            public void onSucess(int code, List<AuditImages> posts) {

            }

            @Override
            public void onFail(String msg) {
                Monitor.callbackFailure("", getContainerName(), msg, "图片信息");
                showProgressDialog("", false);
                SystemUtils.showToast(RegisterActivity.this, "上传图片失败");
            }
        };
        // The JSON body is sent with content type application/json and the response is parsed as
        // AuditImages; process starts the request.
        PostAuditImages postAuditImages = new PostAuditImages(RegisterActivity.this, null, body,
                "application/json", processorCallback, AuditImages.class);
        Monitor.networkPost("", getContainerName(), "图片信息", map);
        postAuditImages.process();
    }

    /**
     * post 风先生注册信息
     */
    private void createDeliver() {
        showProgressDialog("提交信息", true);
        // Every value comes from preferences, none from the views, so the server receives what the
        // pickers, the focus handler and checkEtForm saved. Expect place fills the top-level
        // province to street fields, with empty street values for a municipality.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", mSharedPrefsUtil.getStringSP("user_name", ""));
        // The applicant's own phone is read from the userTel key, which this screen never writes.
        map.put("tel", mSharedPrefsUtil.getStringSP("userTel", ""));
        map.put("id_card_num", mSharedPrefsUtil.getStringSP("user_id_card", ""));
        map.put("province", mSharedPrefsUtil.getStringSP("user_expect_state", ""));
        map.put("province_code", mSharedPrefsUtil.getStringSP("user_expect_state_code", ""));
        map.put("city", mSharedPrefsUtil.getStringSP("user_expect_city", ""));
        map.put("city_code", mSharedPrefsUtil.getStringSP("user_expect_city_code", ""));
        map.put("district", mSharedPrefsUtil.getStringSP("user_expect_district", ""));
        map.put("district_code", mSharedPrefsUtil.getStringSP("user_expect_district_code", ""));
        map.put("street", mSharedPrefsUtil.getStringSP("user_expect_street", ""));
        map.put("street_code", mSharedPrefsUtil.getStringSP("user_expect_street_code", ""));
        // Vehicle, residence time and experience are sent nested under work_info rather than at
        // the top level.
        Map<String, String> work_info = new HashMap<String, String>();
        work_info.put("vehicle", mSharedPrefsUtil.getStringSP("user_traffic_tool", ""));
        work_info.put("how_long", mSharedPrefsUtil.getStringSP("user_live_time", ""));
        work_info.put("experience", mSharedPrefsUtil.getStringSP("user_experience", ""));
        map.put("work_info", work_info);
        map.put("sex", mSharedPrefsUtil.getStringSP("user_sex", ""));
        map.put("height", mSharedPrefsUtil.getStringSP("user_height_code", ""));
        map.put("education", mSharedPrefsUtil.getStringSP("user_cert", ""));
        map.put("school_office", mSharedPrefsUtil.getStringSP("user_job", ""));
        map.put("growth_environment", mSharedPrefsUtil.getStringSP("user_growth_env", ""));
        map.put("children_order", mSharedPrefsUtil.getStringSP("user_family_rank", ""));
        map.put("parents_backgrounds", mSharedPrefsUtil.getStringSP("user_parent_env", ""));
        map.put("marital_status", mSharedPrefsUtil.getStringSP("user_marriage", ""));
        map.put("emergency_contact", mSharedPrefsUtil.getStringSP("user_urgent_name", ""));
        map.put("emergency_tel", mSharedPrefsUtil.getStringSP("user_urgent_tel", ""));
        map.put("native_province", mSharedPrefsUtil.getStringSP("user_native_state", ""));
        map.put("native_province_code", mSharedPrefsUtil.getStringSP("user_native_state_code", ""));
        map.put("native_city", mSharedPrefsUtil.getStringSP("user_native_city", ""));
        map.put("native_city_code", mSharedPrefsUtil.getStringSP("user_native_city_code", ""));
        map.put("source", mSharedPrefsUtil.getStringSP("user_known_from", ""));
        HttpEntity body = new ByteArrayEntity(new Gson().toJson(map).getBytes());
        // Both success variants do the same thing: mark has_register true and move to
        // WindStartLogicActivity. A failure leaves has_register unchanged, so the form can be
        // submitted again.
        ProcessorCallback processorCallback = new ProcessorCallback() {
            @Override
            public void onSucess(int code, Object post) {
                Monitor.callbackSuccess("", getContainerName(), code, "注册信息");
                showProgressDialog("", false);
                mSharedPrefsUtil.setBooleanSP("has_register", true);
                Monitor.jump("", getContainerName(), "WindStartLogicActivity");
                jumpToActivity(WindStartLogicActivity.class);
            }

            @Override
            public void onSucess(int code, List posts) {
                Monitor.callbackSuccess("", getContainerName(), code, "注册信息");
                showProgressDialog("", false);
                mSharedPrefsUtil.setBooleanSP("has_register", true);
                Monitor.jump("", getContainerName(), "WindStartLogicActivity");
                jumpToActivity(WindStartLogicActivity.class);
            }

            @Override
            public void onFail(String msg) {
                Monitor.callbackFailure("", getContainerName(), msg, "注册信息");
                showProgressDialog("", false);
                SystemUtils.showToast(RegisterActivity.this, "提交信息失败");
            }
        };
        // Same content type as the image post; here the response is parsed as String.
        PostWindDeliverInfo postWindDeliverInfo = new PostWindDeliverInfo(RegisterActivity.this, null, body, "application/json", processorCallback, String.class);
        Monitor.networkPost("", getContainerName(), "注册信息", map);
        postWindDeliverInfo.process();
    }
}
