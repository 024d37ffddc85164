/*
 * Verifies the one-time login code sent to the phone number that the previous screen passes in,
 * then logs in and loads account data in a fixed chain. On submit, loginUser posts the number and
 * code. Each next request starts only from the previous one's success callback: getUserProfile,
 * then getDeliverInfo, then getTeamType, then getAuditImages. Every step writes its results to the
 * "win_shared" preferences. A failure anywhere hides the progress dialog and makes the submit
 * button clickable again. The resend link posts the number again and, on success, starts a
 * 60-second countdown on the link, which onDestroy cancels.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.android.feedback.FeedbackManager;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.model.Image;
import com.mellelia.android.mrwind.deliver.model.TeamType;
import com.mellelia.android.mrwind.deliver.model.Token;
import com.mellelia.android.mrwind.deliver.model.User;
import com.mellelia.android.mrwind.deliver.model.WorkInfo;
import com.mellelia.android.mrwind.deliver.processor.GetAuditImages;
import com.mellelia.android.mrwind.deliver.processor.GetTeamType;
import com.mellelia.android.mrwind.deliver.processor.GetUserProfileProcessor;
import com.mellelia.android.mrwind.deliver.processor.GetWindDeliverInfo;
import com.mellelia.android.mrwind.deliver.processor.PostWindLogin;
import com.mellelia.android.mrwind.deliver.processor.PostWindRegcode;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CheckCodeCountDownTimer;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.monitor.MonitorService;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

/**
 * The activity is its own click listener for both the resend link and the submit button. Every
 * Monitor event it sends uses the name from getContainerName as the container.
 */
public class WindLoginRecodeActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener, MonitorInfo {

    private EditText et_code;
    private TextView tv_warning;
    private TextView tv_recode;
    private Button btn_submit;
    /**
     * Phone number taken from the "tel" intent extra. It is sent in both the resend and the login
     * requests, and getDeliverInfo later stores it as userTel.
     */
    private String mTel;

    /**
     * Helper for the "win_shared" preferences, opened in initCustom. The later chain steps write
     * here, and getTeamType reads back the userId that loginUser stored under the same file name.
     */
    private SharedPrefsUtil mSharedPrefsUtil;

    /**
     * Stays null until a resend succeeds, which is why onDestroy checks it before cancelling.
     */
    private CheckCodeCountDownTimer mCheckCodeCountDownTimer;
    /**
     * Milliseconds per second, so 60 * SECOND gives a 60000 ms countdown that ticks every 1000 ms.
     */
    public static final int SECOND = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initCustom looks up views, and initListener relies on the
        // views that initCustom found.
        setContentView(R.layout.activity_wind_login_recode);

        initCustom();

        initListener();

    }

    @Override
    public void onClick(View v) {
        // The clicked view is matched by comparing ids with the fields, so initCustom must have
        // filled them before any click arrives.
        int vId = v.getId();

        if (vId == tv_recode.getId()) {
            Monitor.click("tv_recode", getContainerName(), "重新发送验证码");
            // Each branch of the sendCheckCode callback hides this dialog again.
            showProgressDialog("重新发送验证码", true);
            sendCheckCode();
        } else if (vId == btn_submit.getId()) {
            Monitor.click("btn_submit", getContainerName(), "登录");
            String code = et_code.getText().toString();
            // Only the length is checked. For example, "12345" shakes the field and shows a toast,
            // while any input of six or more characters goes to the server unchanged.
            if (code.length() < 6) {
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                et_code.startAnimation(shake);
                SystemUtils.showToast(this, "请输入6位数字验证码");
                et_code.requestFocus();
            } else {
                loginUser(code);
                // The button is made non-clickable so a second login cannot start while the chain
                // runs. Each failure callback restores it, and the success path restores it in
                // getAuditImages.
                btn_submit.setClickable(false);
                SystemUtils.toggleSoftInput(this, btn_submit, false);
            }
        }
    }

    @Override
    public void initCustom() {
        et_code = (EditText) findViewById(R.id.code_edtxt);
        tv_warning = (TextView) findViewById(R.id.warning_tv);
        tv_recode = (TextView) findViewById(R.id.recode_tv);
        btn_submit = (Button) findViewById(R.id.submit_btn);

        // getStringExtra returns null when the extra is absent, and that null then flows into the
        // warning text and both request bodies.
        mTel = getIntent().getStringExtra("tel");
        tv_warning.setText("验证码已发送至您的手机 " + mTel);

        // Opens the same preferences file name that loginUser later writes userId to.
        mSharedPrefsUtil = new SharedPrefsUtil(getApplication(), "win_shared");
    }

    @Override
    public void initListener() {
        tv_recode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (mCheckCodeCountDownTimer != null) {
            // Stops the countdown so it no longer drives tv_recode after the activity is
            // destroyed.
            mCheckCodeCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public String getContainerName() {
        // Fixed container name used for every Monitor event from this screen.
        return "WindLoginRecodeActivity";
    }

    private void sendCheckCode() {
        Map<String, String> loginParams = new HashMap<String, String>();
        loginParams.put("tel", mTel);

        // Gson turns the one-entry map into a JSON object with a single "tel" key, and its bytes
        // are sent as an application/json body.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(loginParams).getBytes());

        // The callback is raw, so both onSucess overloads receive the response whether it arrives
        // as one object or as a list, and both treat it as success.
        ProcessorCallback processorCallback = new ProcessorCallback() {

            @Override
            public void onSucess(int statusCode, Object data) {
                Monitor.callbackSuccess("tv_recode", getContainerName(), statusCode, "重新发送验证码");
                showProgressDialog("", false);
                SystemUtils.showToast(getApplication(), "验证码发送成功, 请查收");
                // Each successful resend builds a new timer around tv_recode, running for 60
                // seconds with one-second ticks.
                mCheckCodeCountDownTimer = new CheckCodeCountDownTimer(tv_recode, 60 * SECOND, SECOND);
                mCheckCodeCountDownTimer.start();
            }

            @Override
            public void onSucess(int statusCode, List dataList) {
                Monitor.callbackSuccess("tv_recode", getContainerName(), statusCode, "重新发送验证码");
                showProgressDialog("", false);
                SystemUtils.showToast(getApplication(), "验证码发送成功, 请查收");
                mCheckCodeCountDownTimer = new CheckCodeCountDownTimer(tv_recode, 60 * SECOND, SECOND);
                mCheckCodeCountDownTimer.start();
            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("tv_recode", getContainerName(), error, "重新发送验证码");
                showProgressDialog("", false);
                SystemUtils.showToast(getApplication(), error);
                btn_submit.setEnabled(true);
            }

        };

        // String.class is given as the response type, but no callback reads the data. Only which
        // callback fires matters.
        PostWindRegcode processor = new PostWindRegcode(getApplication(), null, entity, "application/json", processorCallback, String.class);
        Monitor.networkPost("tv_recode", getContainerName(), "重新发送验证码");
        processor.process();
    }

    private void loginUser(final String code) {
        Map<String, String> loginParams = new HashMap<>();
        loginParams.put("tel", mTel);
        // The login body carries the number and the entered code under "tel" and "login_code".
        loginParams.put("login_code", code);

        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(loginParams).getBytes());

        ProcessorCallback<Token> processorCallback = new ProcessorCallback<Token>() {

            @Override
            public void onSucess(int statusCode, Token data) {
                Monitor.callbackSuccess("btn_submit", getContainerName(), statusCode, "登录");
                SharedPrefsUtil shared = new SharedPrefsUtil(WindLoginRecodeActivity.this, "win_shared");
                // The int id is stored as a string, so id 42 becomes "42". getTeamType sends this
                // value back, and getDeliverInfo uses it in the feedback user label.
                shared.setStringSP("userId", data.getId() + "");
                MonitorService.SetUserID(data.getId() + "");
                // Two PrefsUtils.saveToken overloads are used: one receives the whole Token, the
                // other only its token string.
                PrefsUtils.saveToken(getApplication(), data);
                PrefsUtils.saveToken(getApplication(), data.getToken());
                // The progress dialog stays up across the remaining chain steps, starting with
                // getUserProfile for the logged-in id.
                showProgressDialog("获取账号信息...", true);
                getUserProfile(data.getId());
            }

            @Override
            public void onSucess(int statusCode, List<Token> dataList) {

            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("btn_submit", getContainerName(), error, "登录");
                showProgressDialog("", false);
                Animation shake = AnimationUtils.loadAnimation(WindLoginRecodeActivity.this, R.anim.shake);
                et_code.startAnimation(shake);
                btn_submit.setClickable(true);
            }

        };

        PostWindLogin processor = new PostWindLogin(getApplication(), null, entity, "application/json", processorCallback, Token.class);
        // The logged parameters include both the phone number and the entered code.
        Monitor.networkPost("btn_submit", getContainerName(), "登录", loginParams);
        processor.process();
    }

    /**
     * Third chain step. It decides whether the account counts as registered and copies the profile
     * into preferences.
     */
    private void getDeliverInfo() {
        ProcessorCallback<DeliverInfo> processorCallback = new ProcessorCallback<DeliverInfo>() {

            @Override
            public void onSucess(int statusCode, DeliverInfo data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "个人资料");
                // These two keys are written for every successful response, before the
                // registration check runs.
                mSharedPrefsUtil.setBooleanSP("logged", true);
                mSharedPrefsUtil.setStringSP("userTel", mTel);
                WorkInfo workInfo = data.getWork_info();
                // Registration counts as complete only when work_info exists and its vehicle is
                // non-empty. Only then are the user_* profile keys written. Otherwise only
                // has_register=false is written, and any user_* values stored earlier stay as they
                // were.
                if (workInfo != null &&
                        !TextUtils.isEmpty(workInfo.getVehicle())) {
                    mSharedPrefsUtil.setBooleanSP("has_register", true);
                    mSharedPrefsUtil.setStringSP("user_name", data.getName());
                    mSharedPrefsUtil.setStringSP("user_id_card", data.getId_card_num());
                    mSharedPrefsUtil.setStringSP("user_expect_state", data.getProvince());
                    mSharedPrefsUtil.setStringSP("user_expect_state_code", data.getProvince_code());
                    mSharedPrefsUtil.setStringSP("user_expect_city", data.getCity());
                    mSharedPrefsUtil.setStringSP("user_expect_city_code", data.getCity_code());
                    mSharedPrefsUtil.setStringSP("user_expect_district", data.getDistrict());
                    mSharedPrefsUtil.setStringSP("user_expect_district_code", data.getDistrict_code());
                    mSharedPrefsUtil.setStringSP("user_expect_street", data.getStreet());
                    mSharedPrefsUtil.setStringSP("user_expect_street_code", data.getStreet_code());
                    mSharedPrefsUtil.setStringSP("user_traffic_tool", workInfo.getVehicle());
                    mSharedPrefsUtil.setStringSP("user_live_time", workInfo.getHow_long());
                    mSharedPrefsUtil.setStringSP("user_experience", workInfo.getExperience());
                    mSharedPrefsUtil.setStringSP("user_sex", data.getSex());
                    mSharedPrefsUtil.setStringSP("user_height_code", data.getHeight());
                    mSharedPrefsUtil.setStringSP("user_cert", data.getEducation());
                    mSharedPrefsUtil.setStringSP("user_job", data.getSchool_office());
                    mSharedPrefsUtil.setStringSP("user_growth_env", data.getGrowth_environment());
                    mSharedPrefsUtil.setStringSP("user_family_rank", data.getChildren_order());
                    mSharedPrefsUtil.setStringSP("user_parent_env", data.getParents_backgrounds());
                    mSharedPrefsUtil.setStringSP("user_marriage", data.getMarital_status());
                    mSharedPrefsUtil.setStringSP("user_urgent_name", data.getEmergency_contact());
                    mSharedPrefsUtil.setStringSP("user_urgent_tel", data.getEmergency_tel());
                    mSharedPrefsUtil.setStringSP("user_native_state", data.getNative_province());
                    mSharedPrefsUtil.setStringSP("user_native_state_code", data.getNative_province_code());
                    mSharedPrefsUtil.setStringSP("user_native_city", data.getNative_city());
                    mSharedPrefsUtil.setStringSP("user_native_city_code", data.getNative_city_code());
                    mSharedPrefsUtil.setStringSP("user_known_from", data.getSource());
                    mSharedPrefsUtil.setStringSP("user_avatar_id", data.getAvatar_image_id());
                    mSharedPrefsUtil.setStringSP("user_id_card_front_id", data.getId_image_id());
                    mSharedPrefsUtil.setStringSP("user_id_card_back_id", data.getId_image_back());
                    // Reads the userId that loginUser stored. A name "X" with id 42 gives the
                    // feedback label "X (42)", with mTel as the contact.
                    String userId = mSharedPrefsUtil.getStringSP("userId", "");
                    FeedbackManager.getInstance(getApplicationContext()).setUserInfo(data.getName() + " (" + userId + ")", mTel);
                } else {
                    mSharedPrefsUtil.setBooleanSP("has_register", false);
                }
                // The chain continues with getTeamType. The "wind:login" broadcast is sent right
                // away, before the team type and audit image steps finish.
                getTeamType();
                sendBroadcast(new Intent("wind:login"));
            }

            @Override
            public void onSucess(int statusCode, List<DeliverInfo> dataList) {

            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("", getContainerName(), error, "个人资料");
                // Hides the dialog and restores the button. No further step is started after this.
                showProgressDialog("", false);
                SystemUtils.showToast(getApplication(), "获取账号信息失败");
                btn_submit.setClickable(true);
            }
        };

        GetWindDeliverInfo processor = new GetWindDeliverInfo(this, null, processorCallback, DeliverInfo.class);
        Monitor.networkGet("", getContainerName(), "个人资料");
        processor.process();
    }

    private void getTeamType() {
        ProcessorCallback<TeamType> processorCallback = new ProcessorCallback<TeamType>() {

            @Override
            public void onSucess(int statusCode, TeamType data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "风队类型");
                // Saves the current time from TimeUtil.getSyncedNow alongside the team fields,
                // recording when they were fetched.
                mSharedPrefsUtil.setLongSP("last_get_team_type", TimeUtil.getSyncedNow(WindLoginRecodeActivity.this));
                mSharedPrefsUtil.setStringSP("team_type", data.getDeliver_team_type());
                mSharedPrefsUtil.setStringSP("team_id", data.getDeliver_team_id());
                mSharedPrefsUtil.setStringSP("team_name", data.getDeliver_team_name());

                getAuditImages();
            }

            @Override
            public void onSucess(int statusCode, List<TeamType> dataList) {

            }

            @Override
            public void onFail(String error) {
                // A failure here stops the chain. Audit images are not fetched.
                Monitor.callbackFailure("", getContainerName(), error, "风队类型");
                showProgressDialog("", false);
                SystemUtils.showToast(getApplication(), "获取账号信息失败");
                btn_submit.setClickable(true);
            }
        };
        // Reads the id stored by loginUser, or "" if that key was never written.
        String userId = mSharedPrefsUtil.getStringSP("userId", "");
        GetTeamType processor = new GetTeamType(this, null, processorCallback, TeamType.class);
        Monitor.networkGet("", getContainerName(), "风队类型");
        processor.process(userId);
    }

    /**
     * Last chain step. On both success and failure it closes the login screens.
     */
    private void getAuditImages() {
        ProcessorCallback<AuditImages> processorCallback = new ProcessorCallback<AuditImages>() {

            @Override
            public void onSucess(int statusCode, AuditImages data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "认证图片");
                // The one-object success ends the chain: the dialog is hidden and submit works
                // again.
                showProgressDialog("", false);
                btn_submit.setClickable(true);

                Image idImg = data.getId_image();
                // has_upload_id_card is true only when an id image exists and its URL is
                // non-empty. In every other case it is overwritten with false.
                if (idImg != null && !TextUtils.isEmpty(idImg.getUrl())) {
                    mSharedPrefsUtil.setBooleanSP("has_upload_id_card", true);
                } else {
                    mSharedPrefsUtil.setBooleanSP("has_upload_id_card", false);
                }

                Image avatarImg = data.getAvatar_image();
                // avatar_img is overwritten only when an avatar image object is present. Otherwise
                // the previously stored value remains.
                if (avatarImg != null) {
                    mSharedPrefsUtil.setStringSP("avatar_img", avatarImg.getUrl());
                }

                // avatar_status is written whether or not an avatar image came back.
                mSharedPrefsUtil.setStringSP("avatar_status", data.getAvatar_status());

                // Closes the earlier login screen through its static instance reference, when one
                // exists.
                if (WindLoginActivity.instance != null) {
                    WindLoginActivity.instance.finish();
                }
                Monitor.jump("", getContainerName(), "WindStartLogicActivity");
                Intent intent = new Intent(WindLoginRecodeActivity.this, WindStartLogicActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, if WindStartLogicActivity is already in the task,
                // the activities above it are removed instead of a second copy being stacked on
                // top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onSucess(int statusCode, List<AuditImages> dataList) {
                // The list-shaped success navigates in the same way as the one-object success,
                // without reading any audit fields.
                Monitor.callbackSuccess("", getContainerName(), statusCode, "认证图片");
                if (WindLoginActivity.instance != null) {
                    WindLoginActivity.instance.finish();
                }
                Monitor.jump("", getContainerName(), "WindStartLogicActivity");
                Intent intent = new Intent(WindLoginRecodeActivity.this, WindStartLogicActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("", getContainerName(), error, "认证图片");
                showProgressDialog("", false);
                SystemUtils.showToast(getApplication(), "获取账号信息失败");
                btn_submit.setClickable(true);

                // Even on failure, both login screens close. Values written by the earlier chain
                // steps stay in preferences.
                if (WindLoginActivity.instance != null) {
                    WindLoginActivity.instance.finish();
                }
                finish();
            }
        };
        GetAuditImages processor = new GetAuditImages(this, null, processorCallback, AuditImages.class);
        processor.process();
    }

    /**
     * Second chain step. It loads the user record for the id returned by login, then starts
     * getDeliverInfo.
     */
    private void getUserProfile(int userID) {
        ProcessorCallback<User> processorCallback = new ProcessorCallback<User>() {

            @Override
            public void onSucess(int statusCode, User data) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "用户信息");

                // wallet_id is stored as an int, separately from the whole User that saveUser
                // persists.
                mSharedPrefsUtil.setIntSP("wallet_id", data.getWallet_id());
                PrefsUtils.saveUser(getApplication(), data);
                showProgressDialog("获取账号信息...", true);
                getDeliverInfo();
            }

            @Override
            public void onSucess(int statusCode, List<User> dataList) {

            }

            @Override
            public void onFail(String error) {
                Monitor.callbackFailure("", getContainerName(), error, "用户信息");
                showProgressDialog("获取账号信息失败...", false);
                SystemUtils.showToast(getApplication(), "获取账号信息失败");
                btn_submit.setClickable(true);
            }

        };

        GetUserProfileProcessor mGetUserProfileProcessor = new GetUserProfileProcessor(this, processorCallback);
        // The processor gets a one-item field list, "wallet_id", which is the value this callback
        // stores.
        mGetUserProfileProcessor.setFields(new String[]{"wallet_id"});
        Monitor.networkGet("", getContainerName(), "用户信息");
        // userID is the int id from the Token received in loginUser.
        mGetUserProfileProcessor.process(userID);
    }
}
