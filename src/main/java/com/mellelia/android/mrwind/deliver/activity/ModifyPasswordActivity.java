/*
 * Sets a new password. Submit runs validatePasswords, then submitPassword builds a PPassword
 * holding the verification code passed in the intent and the PasswordEncoder-encoded new password.
 * It sends this through ApiClient with the stored token and a SetPasswordListener holding this
 * activity. Page start and end go to AnalyticsAgent on resume and pause.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PPassword;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

public class ModifyPasswordActivity extends WindBaseActivity implements View.OnClickListener{

    /**
     * Only this field's value is sent; the confirmation field is used for validation alone.
     */
    private EditText newPasswordInput;
    private EditText confirmPasswordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_new_password);

        findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.app_bar_title)).setText("设置新密码");
        newPasswordInput = (EditText) findViewById(R.id.password_input);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_password_input);

        findViewById(R.id.app_bar_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_back) {
            onBackPressed();
        } else if (id == R.id.app_bar_submit) {
            if (validatePasswords()){
                submitPassword();
            }
        }
    }

    /**
     * Checks stop at the first failure, in this order: new password empty, length, confirmation
     * empty, mismatch; each failure shows one toast and returns false.
     */
    private boolean validatePasswords(){
        String newPassword = newPasswordInput.getText().toString();
        if (TextUtils.isEmpty(newPassword)) {
            SystemUtils.showToast(getContext(), "请输入密码");
            return false;
        }
        // The length bounds are inclusive: 6 and 32 characters pass, while 5 or 33 fail.
        if (newPassword.length() < 6 || newPassword.length() > 32) {
            SystemUtils.showToast(getContext(), "密码长度为6到32位");
            return false;
        }

        String confirmPassword = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(confirmPassword)) {
            SystemUtils.showToast(getContext(), "请再次输入密码");
            return false;
        }

        // Both strings are compared raw and exactly, before any encoding, so case and spaces must
        // match.
        if (!confirmPassword.equals(newPassword)) {
            SystemUtils.showToast(getContext(), "密码不一致，请核查");
            return false;
        }

        return true;
    }

    private void submitPassword() {
        showProgress("提交中...", true);
        SetPasswordListener callback = new SetPasswordListener(this);
        PPassword password = new PPassword();
        // Null when the intent carries no code extra; it is sent as-is.
        password.setVerify_code(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_CODE"));
        // The text is read again from the field rather than reused from validation, so it is the
        // value present at submit time.
        password.setNew_password(PasswordEncoder.encode(newPasswordInput.getText().toString()));
        ApiClient.getInstance(getContext()).setPassword(PrefsUtils.getToken(getContext()), password, callback);
    }

    /**
     * onPause and onResume pass the same page label to AnalyticsAgent, so keep the two strings
     * identical.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("修改密码页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("修改密码页");
        AnalyticsAgent.onResume(this);
    }
}
