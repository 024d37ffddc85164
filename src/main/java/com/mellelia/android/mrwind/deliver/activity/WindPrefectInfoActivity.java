/*
 * Collects a courier's profile (avatar photo, name, phone, QQ, birthday, work area and three
 * multiple-choice answers) and submits it in two chained requests. The avatar goes through pick or
 * capture, then a square crop, then an image upload whose completion handler stores the returned
 * key in mImageID. On submit, checkForm gates postAuditImages, which registers that key, and only
 * its success calls createDeliver to post the form. On success, createDeliver writes the profile
 * flags to shared prefs and moves on to WindStartLogicActivity. Picker popups and the area chooser
 * write their picks into the Area fields that createDeliver later reads, and every popup shows
 * content_mask_view until it closes.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.Area;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.Image;
import com.mellelia.android.mrwind.deliver.processor.PostAuditImages;
import com.mellelia.android.mrwind.deliver.processor.PostWindDeliverInfo;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.BitmapUtils;
import com.mellelia.android.mrwind.deliver.util.EncryptUtil;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.widget.DatePickerPopupWindow;
import com.mellelia.android.mrwind.deliver.widget.ItemPickerPopupWindow;
import com.mellelia.android.mrwind.deliver.widget.TakePhotoPopupWindow;
import com.google.gson.Gson;
import com.koushikdutta.ion.Ion;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

/**
 * Acts as its own click listener and as the listener for all three popup types, so each popup's
 * result comes back through the callback methods below.
 */
public class WindPrefectInfoActivity extends WindBaseActivity implements StandardWorkActivity,View.OnClickListener, TakePhotoPopupWindow.ITakePhotoListener, DatePickerPopupWindow.IDatePickerListener, ItemPickerPopupWindow.IItemPickerListener {
    /**
     * Request codes must stay distinct because onActivityResult tells the address, album, camera
     * and crop results apart only by this value.
     */
    private static final int REQUEST_CODE_ADDRESS = 0;
    private View content_mask_view;
    private TextView tv_upload;
    private TakePhotoPopupWindow mTakePhotoPopupWindow;

    private ImageView iv_head;
    public static final int REQUEST_CAMERA = 0x0A;
    public static final int REQUEST_PHOTO = 0x0B;
    public static final int REQUEST_PHOTO_CUT = 0x0C;
    /**
     * One scratch file is shared by both image sources: the album result is copied into it, the
     * camera writes straight into it, and its path is handed to the cropper.
     */
    private File mTempFile;
    private EditText et_name;
    private EditText et_tel;
    private TextView tv_address;
    private Button btn_submit;
    /**
     * The four area levels come from SimpleChooseAreaActivity's result. For a municipality,
     * onActivityResult moves the district into mStreet and leaves mDistrict null, and
     * createDeliver relies on that layout.
     */
    private Area mState;
    private Area mCity;
    private Area mDistrict;
    private Area mStreet;
    /**
     * Key returned by the avatar upload. Submission is refused by checkForm while it is null or
     * empty.
     */
    private String mImageID;
    private SharedPrefsUtil mSharedPrefsUtil;
    private EditText et_qq;
    private LinearLayout ll_birthday;
    private TextView tv_birthday;
    private TextView tv_district_answer;
    private TextView tv_car_answer;
    private TextView tv_work_info_answer;
    private DatePickerPopupWindow mDatePickerPopupWindow;
    private ItemPickerPopupWindow mItemPickerPopupWindow;
    /**
     * Chosen answers, null until the user picks one. Only their codes are sent, inside work_info.
     */
    private Area mHowLong;
    private Area mVehicle;
    private Area mExperience;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initCustom must run before initListener, because listeners are attached to the view
        // fields that initCustom looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_perfect_info);

        initCustom();
        initListener();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.address_ll) {
            Monitor.click("address_ll", WindPrefectInfoActivity.class, "地址");
            Monitor.jump("address_ll", WindPrefectInfoActivity.class, SimpleChooseAreaActivity.class);
            Intent intent = new Intent(this, SimpleChooseAreaActivity.class);
            intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", SimpleChooseAreaActivity.MODE_EXPECT_PLACE);
            startActivityForResult(intent, REQUEST_CODE_ADDRESS);
        } else if (id == btn_submit.getId()) {
            Monitor.click("btn_submit", WindPrefectInfoActivity.class, "提交");
            if (checkForm()) {
                postAuditImages(mImageID);
            }
        } else if (id == tv_upload.getId() || id == iv_head.getId()) {
            Monitor.click("tv_upload;iv_head", WindPrefectInfoActivity.class, "上传头像");
            // The photo and date popups are created once and reused, unlike the item picker, which
            // is rebuilt on each open.
            if (mTakePhotoPopupWindow == null) mTakePhotoPopupWindow = new TakePhotoPopupWindow(this, this);
            mTakePhotoPopupWindow.showAtLocation(tv_upload, Gravity.BOTTOM, 0, 0);
            content_mask_view.setVisibility(View.VISIBLE);
        } else if (id == ll_birthday.getId()) {
            Monitor.click("ll_birthday", WindPrefectInfoActivity.class, "出生日期");
            if (mDatePickerPopupWindow == null)
                mDatePickerPopupWindow = new DatePickerPopupWindow(this, this);

            // Hides the keyboard first so it does not cover the date picker shown at the bottom.
            hideInput();
            mDatePickerPopupWindow.showAtLocation(ll_birthday, Gravity.BOTTOM, 0, 0);
            content_mask_view.setVisibility(View.VISIBLE);
        } else if (id == tv_district_answer.getId()) {
            Monitor.click("tv_district_answer", WindPrefectInfoActivity.class, "居住时间");
            showItemPopWindow(getDistrictData(), mHowLong, id);
        } else if (id == tv_car_answer.getId()) {
            Monitor.click("tv_car_answer", WindPrefectInfoActivity.class, "交通工具");
            showItemPopWindow(getCarData(), mVehicle, id);
        } else if (id == tv_work_info_answer.getId()) {
            Monitor.click("tv_work_info_answer", WindPrefectInfoActivity.class, "工作经验");
            showItemPopWindow(getWorkInfoData(), mExperience, id);
        }
    }

    @Override
    public void onPhotoAlbumClick() {
        Monitor.click("photo_album", WindPrefectInfoActivity.class, "从相册获取图片");
        content_mask_view.setVisibility(View.GONE);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/jpeg");
        if (SystemUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, REQUEST_PHOTO);
        } else {
            SystemUtils.showToast(this, "请安装相册应用后重试");
        }
    }

    @Override
    public void onTakePhotoClick() {
        Monitor.click("take_photo", WindPrefectInfoActivity.class, "拍照");
        content_mask_view.setVisibility(View.GONE);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
        if (SystemUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            SystemUtils.showToast(this, "请安装相机应用后重试");
        }
    }

    @Override
    public void onCancelClick() {
        content_mask_view.setVisibility(View.GONE);
    }

    private void hideInput() {
        // Any view in this window supplies the token, so using et_qq hides the keyboard whichever
        // field has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_qq.getWindowToken(), 0);
    }

    private void showItemPopWindow(List<Area> data, Area checked, int viewId) {
        // A new picker is built on each open with the current answer pre-checked. The calling
        // view's id travels with it and comes back in onItemPickSubmit, which uses it to route the
        // choice. ll_birthday serves only as the anchor for bottom placement.
        hideInput();
        mItemPickerPopupWindow = new ItemPickerPopupWindow(this, data, checked, viewId, this);
        mItemPickerPopupWindow.showAtLocation(ll_birthday, Gravity.BOTTOM, 0, 0);
        content_mask_view.setVisibility(View.VISIBLE);
    }


    @Override
    public void onItemPickSubmit(int viewID, Area data) {
        // A null pick closes the popup but keeps the earlier answer. Each branch matches one
        // answer view and updates both its field and its displayed text.
        mItemPickerPopupWindow.dismiss();
        content_mask_view.setVisibility(View.GONE);
        if (data != null) {
            if (viewID == tv_district_answer.getId()) {
                mHowLong = data;
                tv_district_answer.setText(mHowLong.getName());
            }

            if (viewID == tv_car_answer.getId()) {
                mVehicle = data;
                tv_car_answer.setText(mVehicle.getName());
            }

            if (viewID == tv_work_info_answer.getId()) {
                mExperience = data;
                tv_work_info_answer.setText(mExperience.getName());
            }
        }
    }


    @Override
    public void onItemPickCancel() {
        mItemPickerPopupWindow.dismiss();
        content_mask_view.setVisibility(View.GONE);
    }

    @Override
    public void onDatePickSubmit(String year, String month, String day) {
        // The three parts are joined with no separator. createDeliver turns 年 and 月 into dashes
        // and drops 日, so if the parts were "1990年", "01月" and "02日", the text "1990年01月02日" is
        // sent as "1990-01-02".
        tv_birthday.setText(year + month + day);
        mDatePickerPopupWindow.dismiss();
        content_mask_view.setVisibility(View.GONE);
    }

    @Override
    public void onDatePickCancel() {
        mDatePickerPopupWindow.dismiss();
        content_mask_view.setVisibility(View.GONE);
    }

    private List<Area> getCarData() {
        // Area is reused here as a plain code/name pair. The list is rebuilt on every call, and
        // the code ("1" to "6") is what is sent as vehicle.
        List<Area> datas = new ArrayList<Area>();
        Area i1 = new Area();
        i1.setCode("1");
        i1.setName("有电动车");
        Area i2 = new Area();
        i2.setCode("2");
        i2.setName("有摩托车");
        Area i3 = new Area();
        i3.setCode("3");
        i3.setName("有自行车");
        Area i4 = new Area();
        i4.setCode("4");
        i4.setName("有私家车");
        Area i5 = new Area();
        i5.setCode("5");
        i5.setName("暂时没有, 有需要可以购买");
        Area i6 = new Area();
        i6.setCode("6");
        i6.setName("没有");
        datas.add(i1);
        datas.add(i2);
        datas.add(i3);
        datas.add(i4);
        datas.add(i5);
        datas.add(i6);
        return datas;
    }

    private List<Area> getDistrictData() {
        // Options for how long the courier has lived in the area. Codes "1" to "4" are sent as
        // how_long.
        List<Area> datas = new ArrayList<Area>();
        Area i1 = new Area();
        i1.setCode("1");
        i1.setName("1年以内");
        Area i2 = new Area();
        i2.setCode("2");
        i2.setName("1～2年");
        Area i3 = new Area();
        i3.setCode("3");
        i3.setName("2年以上");
        Area i4 = new Area();
        i4.setCode("4");
        i4.setName("我是本地人");
        datas.add(i1);
        datas.add(i2);
        datas.add(i3);
        datas.add(i4);
        return datas;
    }

    private List<Area> getWorkInfoData() {
        // Options for delivery experience. Codes "1" to "3" are sent as experience.
        List<Area> datas = new ArrayList<Area>();
        Area i1 = new Area();
        i1.setCode("1");
        i1.setName("送过餐点");
        Area i2 = new Area();
        i2.setCode("2");
        i2.setName("送过快递");
        Area i3 = new Area();
        i3.setCode("3");
        i3.setName("无相关经验");
        datas.add(i1);
        datas.add(i2);
        datas.add(i3);
        return datas;
    }

    private void startPhotoZoom(String path, int outputX) {
        // Opens the crop screen on the image at path, fixed to a 1:1 ratio and scaled to outputX
        // by outputX pixels (240 by 240 from onActivityResult). The cropped file's path comes back
        // in the "image-path" extra under REQUEST_PHOTO_CUT.
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", path);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputX);
        startActivityForResult(intent, REQUEST_PHOTO_CUT);
    }

    private void upLoadBitMap(Bitmap bitmap) {
        // A null bitmap here means BitmapFactory could not decode the cropped file, so the user
        // gets the failure toast instead of an upload.
        if (bitmap == null) {
            SystemUtils.showToast(this, "上传头像失败");
            return;
        }
        File imgFile = BitmapUtils.bitmapToFile(bitmap);
        upLoadFile(imgFile);
    }

    private void upLoadFile(File imgFile) {
        // Shows a progress dialog, then starts the upload, whose result arrives through the
        // handler. On an OK response, the "key" field becomes mImageID and the avatar preview is
        // loaded from the URL EncryptUtil derives from that key. A non-OK response, or an
        // exception while reading the key, dismisses the dialog, shows a failure toast and leaves
        // any earlier mImageID as it was.
        if (imgFile == null || !imgFile.exists()) {
            SystemUtils.showToast(this, "上传头像失败");
            return;
        }
        showProgressDialog("上传头像", true);
        UpCompletionHandler handler = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                showProgressDialog("", false);
                if (info.isOK()) {
                    try {
                        Monitor.callbackSuccess("", WindPrefectInfoActivity.class, 200, "上传头像");
                        String id = response.getString("key");
                        mImageID = id;
                        String url = EncryptUtil.getUrl(id);
                        Ion.with(iv_head)
                                .load(url);
                    } catch (Exception e) {
                        Monitor.callbackFailure("", WindPrefectInfoActivity.class, "上传头像");
                        SystemUtils.showToast(getApplication(), "头像上传失败");
                    }
                } else {
                    Monitor.callbackFailure("", WindPrefectInfoActivity.class, "上传头像");
                    SystemUtils.showToast(getApplication(), "头像上传失败");
                }
            }
        };
        Monitor.networkPost("", WindPrefectInfoActivity.class, "上传头像");
        EncryptUtil.upLoadImage(imgFile, handler);
    }

    private void postAuditImages(String imageId) {
        // First step of submission: posts {"avatar_image_id": imageId} as JSON. Only the
        // single-object success continues to createDeliver. A failure stops the chain with a toast
        // and a log line, so the form is never sent without the image being registered.
        showProgressDialog("上传头像信息", true);
        Map<String, String> params = new HashMap<String, String>();
        params.put("avatar_image_id", imageId);
        HttpEntity httpEntity = new ByteArrayEntity(new Gson().toJson(params).getBytes());
        ProcessorCallback<AuditImages> callback = new ProcessorCallback<AuditImages>() {
            @Override
            public void onSucess(int statusCode, AuditImages data) {
                Monitor.callbackSuccess("", WindPrefectInfoActivity.class, statusCode, "头像信息");
                showProgressDialog("", false);
                SystemUtils.showToast(WindPrefectInfoActivity.this, "上传头像成功");
                Image image = data.getAvatar_image();
                // The avatar URL is cached under "avatar_img" only when the response carries a
                // non-empty one. createDeliver runs either way.
                if (image != null && !TextUtils.isEmpty(image.getUrl())) {
                    mSharedPrefsUtil.setStringSP("avatar_img", image.getUrl());
                }
                createDeliver();
            }

            // This list overload does nothing, so the chain stops if a response is delivered this
            // way.
            @Override
            public void onSucess(int statusCode, List<AuditImages> data) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", WindPrefectInfoActivity.class, "头像信息");
                showProgressDialog("", false);
                SystemUtils.showToast(WindPrefectInfoActivity.this, "上传头像信息失败");
                Log.d("Courier", message);
            }
        };
        PostAuditImages postAuditImages = new PostAuditImages(this, null, httpEntity, "application/json", callback, AuditImages.class);
        Monitor.networkPost("", WindPrefectInfoActivity.class, "头像信息", params);
        postAuditImages.process();
    }


    private void createDeliver() {
        // Builds the registration JSON from the form and the stored selections. It assumes
        // checkForm already confirmed mState and all three answers. The city, district and street
        // fields are read without null checks, so they rely on the area chooser having returned
        // them.
        showProgressDialog("提交信息", true);
        String name = et_name.getText().toString();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("name", name);
        params.put("tel", et_tel.getText().toString());
        params.put("province", mState.getName());
        params.put("province_code", mState.getCode());
        params.put("city", mCity.getName());
        params.put("city_code", mCity.getCode());
        // Becomes the district-level name saved on success. For a municipality it is the city
        // name, otherwise the district name.
        String forward = "";
        // Municipalities have no district level: the street selection is sent as the district
        if (Area.isMunicipality(mState)) {
            forward = mCity.getName();
            // The street-level pick is left out when its code matches Area.getUnlimit(), so the
            // server receives no district (municipality) or no street (other regions) for that
            // choice.
            if (!isSameArea(mStreet, Area.getUnlimit())) {
                params.put("district", mStreet.getName());
                params.put("district_code", mStreet.getCode());
            }
        } else {
            params.put("district", mDistrict.getName());
            params.put("district_code", mDistrict.getCode());
            forward = mDistrict.getName();
            if (!isSameArea(mStreet, Area.getUnlimit())) {
                params.put("street", mStreet.getName());
                params.put("street_code", mStreet.getCode());
            }
        }

        // Gson serializes this map as a nested "work_info" JSON object inside the request body.
        Map<String, String> work_info = new HashMap<String, String>();
        work_info.put("qq", et_qq.getText().toString());
        work_info.put("birthday", tv_birthday.getText().toString().replace("年", "-").replace("月", "-").replace("日", ""));
        work_info.put("vehicle", mVehicle.getCode());
        work_info.put("how_long", mHowLong.getCode());
        work_info.put("experience", mExperience.getCode());
        params.put("work_info", work_info);
        // A final copy is needed because the anonymous callback below reads it after this method
        // has returned.
        final String forward_distict = forward;
        HttpEntity httpEntity = new ByteArrayEntity(new Gson().toJson(params).getBytes());
        // Both success overloads do the same thing: save the district name, the user name and
        // isprefect=true, then jump to WindStartLogicActivity. The response payload itself is
        // ignored.
        ProcessorCallback callback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object data) {
                Monitor.callbackSuccess("", WindPrefectInfoActivity.class, statusCode, "注册信息");
                showProgressDialog("", false);
                mSharedPrefsUtil.setStringSP("forward_distict", forward_distict);
                mSharedPrefsUtil.setStringSP("user_name", name);
                mSharedPrefsUtil.setBooleanSP("isprefect", true);
                Monitor.jump("", WindPrefectInfoActivity.class, WindStartLogicActivity.class);
                jumpToActivity(WindStartLogicActivity.class);
            }

            @Override
            public void onSucess(int statusCode, List data) {
                Monitor.callbackSuccess("", WindPrefectInfoActivity.class, statusCode, "注册信息");
                showProgressDialog("", false);
                mSharedPrefsUtil.setStringSP("forward_distict", forward_distict);
                mSharedPrefsUtil.setStringSP("user_name", name);
                mSharedPrefsUtil.setBooleanSP("isprefect", true);
                Monitor.jump("", WindPrefectInfoActivity.class, WindStartLogicActivity.class);
                jumpToActivity(WindStartLogicActivity.class);
            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("", WindPrefectInfoActivity.class, "注册信息");
                showProgressDialog("", false);
                SystemUtils.showToast(WindPrefectInfoActivity.this, "提交信息失败");
            }
        };
        PostWindDeliverInfo postWindDeliverInfo = new PostWindDeliverInfo(this, null, httpEntity, "application/json", callback, String.class);
        Monitor.networkPost("", WindPrefectInfoActivity.class, "注册信息", params);
        postWindDeliverInfo.process();
    }

    private boolean checkForm() {
        // Checks run in a fixed order and only the first failure shows a toast: avatar, name, QQ,
        // area, birthday, answers. The birthday must be at least 8 characters, so "19900102"
        // passes and "1990-1-2" does not. The phone number and the city level are not checked
        // here.
        String name = et_name.getText().toString();
        boolean pass = false;
        if (TextUtils.isEmpty(mImageID)) {
            SystemUtils.showToast(this, "请上传真实头像");
        } else if (name.isEmpty()) {
            SystemUtils.showToast(this, "请填写真实姓名");
        } else {
            String qq = et_qq.getText().toString();
            String birthday = tv_birthday.getText().toString();
            if (qq.isEmpty()) {
                SystemUtils.showToast(this, "请填写QQ");
            } else if (mState == null) {
                SystemUtils.showToast(this, "请选择期望的工作区域");
            } else if (birthday.isEmpty() || birthday.length() < 8) {
                SystemUtils.showToast(this, "请选择出生日期");
            } else if (mHowLong != null && mVehicle != null && mExperience != null) {
                pass = true;
            } else {
                SystemUtils.showToast(this, "请选择问题答案");
            }
        }
        return pass;
    }

    @Override
    public void initCustom() {
        mSharedPrefsUtil = new SharedPrefsUtil(getApplication(), "win_shared");
        iv_head = (ImageView) findViewById(R.id.iv_head);
        tv_upload = (TextView) findViewById(R.id.tv_upload);
        content_mask_view = findViewById(R.id.content_mask_view);
        et_name = (EditText) findViewById(R.id.name_edtxt);
        et_name.setText(mSharedPrefsUtil.getStringSP("user_name", ""));
        et_tel = (EditText) findViewById(R.id.tel_edtxt);
        et_tel.setText(mSharedPrefsUtil.getStringSP("userTel", ""));
        tv_address = (TextView) findViewById(R.id.address_tv);
        btn_submit = (Button) findViewById(R.id.submit_btn);
        mTempFile = new File(Environment.getExternalStorageDirectory(), "head.jpg");
        et_qq = (EditText) findViewById(R.id.qq_edtxt);
        ll_birthday = (LinearLayout) findViewById(R.id.birthday_linear);
        tv_birthday = (TextView) findViewById(R.id.birthday_tv);
        tv_district_answer = (TextView) findViewById(R.id.district_answer_tv);
        tv_car_answer = (TextView) findViewById(R.id.car_answer_tv);
        tv_work_info_answer = (TextView) findViewById(R.id.work_info_answer_tv);
    }

    @Override
    public void initListener() {
        tv_upload.setOnClickListener(this);
        iv_head.setOnClickListener(this);
        findViewById(R.id.address_ll).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        tv_district_answer.setOnClickListener(this);
        tv_car_answer.setOnClickListener(this);
        tv_work_info_answer.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PHOTO) {
                String path = mTempFile.getAbsolutePath();
                // Copies the picked content URI into mTempFile so the cropper gets a plain file
                // path.
                SystemUtils.saveToFile(this, data.getData(), path);
                startPhotoZoom(path, 240);
            } else if (requestCode == REQUEST_CAMERA) {
                String path = mTempFile.getAbsolutePath();
                startPhotoZoom(path, 240);
            } else if (requestCode == REQUEST_PHOTO_CUT) {
                String path = data.getStringExtra("image-path");
                if (path != null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    upLoadBitMap(bitmap);
                }
            } else if (requestCode == REQUEST_CODE_ADDRESS) {
                mState = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STATE");
                mCity = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_CITY");
                mDistrict = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_DISTRICT");
                mStreet = data.getParcelableExtra("com.mellelia.mrwind.EXTRA_STREET");
                // SimpleChooseAreaActivity ends a municipality at its district, which this form
                // keeps as the street (see createDeliver).
                if (Area.isMunicipality(mState)) {
                    mStreet = mDistrict;
                    mDistrict = null;
                }
                // A null mDistrict means either a municipality or no district returned. The
                // address is shown as the level names joined without separators, e.g. province,
                // city, district and street run together.
                if (mDistrict == null) {
                    tv_address.setText(mState.getName() + mCity.getName() + mStreet.getName());
                } else {
                    tv_address.setText(mState.getName() + mCity.getName() + mDistrict.getName() + mStreet.getName());
                }
            }
        }
    }

    private boolean isSameArea(Area p, Area pp) {
        // Compares areas by code and returns false when either area is null.
        return p != null && pp != null && p.getCode().equals(pp.getCode());
    }
}
