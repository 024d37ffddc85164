/*
 * Lets the user choose a new password, using the ID card number and verification code taken from
 * the launching intent's extras. onClick validates both password fields, then submitPassword sends
 * the encoded new password with a SetPasswordCallback. login, loadDeliverInfo and loadAuditImages
 * are follow-up steps with package access that are not called within this class.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.param.PLogin;
import com.mellelia.android.mrwind.deliver.param.PPassword;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.task.AuditImagesLoader;
import com.mellelia.android.mrwind.deliver.task.DeliverInfoLoader;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

public class SetPasswordActivity extends WindBaseActivity implements View.OnClickListener {

    private EditText passwordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_password);

        findViewById(R.id.btn_back).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.title);
        title.setText("设置新密码");

        passwordInput = (EditText) findViewById(R.id.et_password);
        confirmPasswordInput = (EditText) findViewById(R.id.et_confirm_password);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Applies the same rules as the password part of SetAccountActivity.validateInput: not empty,
     * 6–32 characters, and an exact match with the confirmation. The first failure shows a toast
     * and returns false.
     */
    private boolean validatePasswords() {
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
        if (!confirmPassword.equals(password)) {
            SystemUtils.showToast(getContext(), "密码不一致，请核查");
            return false;
        }
        return true;
    }

    private void submitPassword() {
        showLoading("提交中...", true);
        SetPasswordCallback callback = new SetPasswordCallback(this);
        PPassword pPassword = new PPassword();
        // Both extras come from the intent that started this activity; if the launcher left one
        // out, getStringExtra returns null and that null is set on the request.
        pPassword.setId_card_num(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD"));
        pPassword.setVerify_code(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_CODE"));
        pPassword.setNew_password(PasswordEncoder.encode(passwordInput.getText().toString()));
        ApiClient.getInstance(getContext()).setPassword(PrefsUtils.getToken(getContext()), pPassword, callback);
    }

    /**
     * Reads the password field again, so it must still hold the validated password when this runs.
     * The ID card number comes from the same intent extra as in submitPassword.
     */
    final void login() {
        showLoading("登录中...", true);
        LoginCallback callback = new LoginCallback(this);
        PLogin pLogin = new PLogin();
        pLogin.setId_card_num(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD"));
        pLogin.setPassword(PasswordEncoder.encode(passwordInput.getText().toString()));
        ApiClient.getInstance(getContext()).login(PrefsUtils.getToken(getContext()), pLogin, callback);
    }

    final void loadDeliverInfo() {
        showLoading("获取资料...", true);
        DeliverInfoCallback callback = new DeliverInfoCallback(this);
        new DeliverInfoLoader(this, null, callback, DeliverInfo.class).start();
    }

    /**
     * Unlike loadDeliverInfo, this shows no loading indicator before it starts the loader.
     */
    final void loadAuditImages() {
        AuditImagesCallback callback = new AuditImagesCallback(this);
        new AuditImagesLoader(this, null, callback, AuditImages.class).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_submit:
                if (validatePasswords()) submitPassword();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This label must match the one in onPause so the analytics start and end events pair up.
        AnalyticsAgent.onPageStart("设置密码页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("设置密码页");
        AnalyticsAgent.onPause(this);
    }
}
