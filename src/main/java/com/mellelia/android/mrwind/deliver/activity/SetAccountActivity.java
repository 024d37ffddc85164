/*
 * Collects a password, phone number and SMS code and submits them together with details saved
 * earlier in preferences. onCreate shows the stored ID card number in groups and wires the back,
 * send-code and submit buttons. onClick runs validateInput before either network action and
 * applies the code checks only for submit. sendCode posts the phone number, and submitAccount
 * builds a PDeliver from preference values and the inputs. uploadImages sends three stored image
 * ids. Each request passes the token from PrefsUtils and a callback that holds this activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PAudit;
import com.mellelia.android.mrwind.deliver.param.PCode;
import com.mellelia.android.mrwind.deliver.param.PDeliver;
import com.mellelia.android.mrwind.deliver.model.WorkInfo;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

public class SetAccountActivity extends WindBaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText confirmPasswordInput;
    EditText telInput;
    private EditText loginCodeInput;
    TextView sendCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_account);

        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置帐号");

        TextView idCardNumberView = (TextView) findViewById(R.id.id_card_number);
        // The stored number must have at least 14 characters, because the substrings cut at fixed
        // positions. An 18-character number shows as groups of 6, 4, 4 and 4, and a shorter or
        // missing value (default "") makes substring throw.
        String idCardNumber = preferences.getString("user_id_card", "");
        idCardNumberView.setText(idCardNumber.substring(0, 6) + "-" + idCardNumber.substring(6, 10) + "-" + idCardNumber.substring(10, 14) + "-" + idCardNumber.substring(14, idCardNumber.length()));

        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);
        telInput = (EditText) findViewById(R.id.tv_tel);
        loginCodeInput = (EditText) findViewById(R.id.et_send_code);
        sendCodeButton = (TextView) findViewById(R.id.btn_send_code);
        sendCodeButton.setOnClickListener(this);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Sends only the phone number typed in telInput. onClick calls this after
     * validateInput(false), so both password fields must already be valid before a code can be
     * requested.
     */
    private void sendCode() {
        SendAccountCodeCallback sendAccountCodeCallback = new SendAccountCodeCallback(this);
        PCode pCode = new PCode();
        pCode.setTel(telInput.getText().toString());
        ApiClient.getInstance(this).sendCode(PrefsUtils.getToken(this), pCode, sendAccountCodeCallback);
    }

    /**
     * Checks the fields in order and stops at the first failure with a toast: a password of 6–32
     * characters, a confirmation equal to it, a phone number accepted by ValidateUtils.isMobileNO,
     * and, when login is true, a code of exactly 6 characters. A 5-character password fails and a
     * 32-character one passes.
     */
    private boolean validateInput(boolean login) {
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            SystemUtils.showToast(getContext(), "请输入密码");
            return false;
        }
        if (password.length() < 6 || password.length() > 32) {
            SystemUtils.showToast(getContext(), "密码长度为6到32位");
            return false;
        }
        String confirmPassword = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            SystemUtils.showToast(getContext(), "请再次输入密码");
            return false;
        }
        // equals is exact, so a difference in case or a trailing space counts as a mismatch.
        if (!confirmPassword.equals(password)) {
            SystemUtils.showToast(getContext(), "密码不一致，请核查");
            return false;
        }
        String telStr = telInput.getText().toString();
        if (!ValidateUtils.isMobileNO(telStr)) {
            SystemUtils.showToast(getContext(), "请输入正确的手机号");
            return false;
        }

        if (login) {
            String loginCode = loginCodeInput.getText().toString();
            if (TextUtils.isEmpty(loginCode)) {
                SystemUtils.showToast(getContext(), "请输入验证码");
                return false;
            }
            if (loginCode.length() != 6) {
                SystemUtils.showToast(getContext(), "请输入6位验证码");
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the request from preference values saved earlier; any key that was never written is
     * sent as an empty string rather than failing here.
     */
    private void submitAccount() {
        showLoading("提交信息...", true);

        PDeliver pDeliver = new PDeliver();
        pDeliver.setName(preferences.getString("user_name", ""));
        pDeliver.setId_card_num(preferences.getString("user_id_card", ""));
        pDeliver.setProvince(preferences.getString("user_expect_state", ""));
        pDeliver.setProvince_code(preferences.getString("user_expect_state_code", ""));
        pDeliver.setCity(preferences.getString("user_expect_city", ""));
        pDeliver.setCity_code(preferences.getString("user_expect_city_code", ""));
        pDeliver.setDistrict(preferences.getString("user_expect_district", ""));
        pDeliver.setDistrict_code(preferences.getString("user_expect_district_code", ""));
        pDeliver.setStreet(preferences.getString("user_expect_street", ""));
        pDeliver.setStreet_code(preferences.getString("user_expect_street_code", ""));
        WorkInfo pWorkInfo = new WorkInfo();
        pWorkInfo.setVehicle(preferences.getString("user_traffic_tool", ""));
        pWorkInfo.setHow_long(preferences.getString("user_live_time", ""));
        pWorkInfo.setExperience(preferences.getString("user_experience", ""));
        pDeliver.setWork_info(pWorkInfo);
        pDeliver.setSex(preferences.getString("user_sex", ""));
        pDeliver.setHeight(preferences.getString("user_height_code", ""));
        pDeliver.setWeight(preferences.getString("user_weight_code", ""));
        pDeliver.setEducation(preferences.getString("user_cert", ""));
        pDeliver.setSchool_office(preferences.getString("user_job", ""));
        pDeliver.setGrowth_environment(preferences.getString("user_growth_env", ""));
        pDeliver.setChildren_order(preferences.getString("user_family_rank", ""));
        pDeliver.setParents_backgrounds(preferences.getString("user_parent_env", ""));
        pDeliver.setMarital_status(preferences.getString("user_marriage", ""));
        pDeliver.setEmergency_contact(preferences.getString("user_urgent_name", ""));
        pDeliver.setEmergency_tel(preferences.getString("user_urgent_tel", ""));
        pDeliver.setNative_province(preferences.getString("user_native_state", ""));
        pDeliver.setNative_province_code(preferences.getString("user_native_state_code", ""));
        pDeliver.setNative_city(preferences.getString("user_native_city", ""));
        pDeliver.setNative_city_code(preferences.getString("user_native_city_code", ""));
        pDeliver.setSource(preferences.getString("user_known_from", ""));
        // The password goes through PasswordEncoder, as it does in SetPasswordActivity, while the
        // phone number and code are sent as typed.
        pDeliver.setPassword(PasswordEncoder.encode(passwordInput.getText().toString()));
        pDeliver.setTel(telInput.getText().toString());
        pDeliver.setLogin_code(loginCodeInput.getText().toString());

        CreateDeliverCallback createDeliverCallback = new CreateDeliverCallback(this);
        ApiClient.getInstance(this).createDeliver(PrefsUtils.getToken(this), pDeliver, createDeliverCallback);
    }

    /**
     * Has package access and is not called within this class. It sends the avatar and both ID card
     * image ids stored in preferences, with empty strings where any are missing, and shows its own
     * loading indicator.
     */
    final void uploadImages() {
        showLoading("上传图片...", true);
        PostAuditImagesCallback callback = new PostAuditImagesCallback(this);
        PAudit pAudit = new PAudit();
        pAudit.setAvatar_image_id(preferences.getString("user_avatar_id", ""));
        pAudit.setId_image_id(preferences.getString("user_id_card_front_id", ""));
        pAudit.setId_image_back(preferences.getString("user_id_card_back_id", ""));
        ApiClient.getInstance(getContext()).postAuditImages(PrefsUtils.getToken(getContext()), pAudit, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            // The send-code button also requires valid passwords and a valid phone number, because
            // validateInput(false) skips only the code checks.
            case R.id.btn_send_code:
                if (validateInput(false)) sendCode();
                break;
            case R.id.btn_submit:
                if (validateInput(true)) submitAccount();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This label must match the one in onPause so the analytics start and end events pair up.
        AnalyticsAgent.onPageStart("设置帐号页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("设置帐号页");
        AnalyticsAgent.onPause(this);
    }
}
