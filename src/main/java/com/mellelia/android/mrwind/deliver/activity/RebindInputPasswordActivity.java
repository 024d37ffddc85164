/*
 * Verifies the courier's current password during phone rebinding. The typed password is
 * length-checked locally, then encoded and sent to checkPassword with the saved token. The server
 * response is handled by a callback that receives this activity. When a child screen started with
 * request code 1 reports RESULT_OK, this screen closes.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PCheckPassword;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

public class RebindInputPasswordActivity extends WindBaseActivity implements View.OnClickListener {

    EditText passwordInput;

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("重绑手机密码页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("重绑手机密码页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from request code 1 closes this screen. finish is called
        // without setResult, so this screen's caller receives the default cancelled result.
        if (resultCode == RESULT_OK && requestCode == 1) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                // The check request is sent only when the length rules pass, so a short or
                // overlong password never reaches the server.
                if (validatePassword()) {
                    checkPassword();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebind_input_password);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_text)).setText("输入原密码");
        passwordInput = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * The empty case gets its own prompt first. The length bounds are inclusive: 5 characters is
     * rejected, 6 and 32 pass, and 33 is rejected.
     */
    private boolean validatePassword() {
        boolean validate = false;
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            SystemUtils.showToast(getActivityContext(), "请输入密码");
        } else if (password.length() < 6 || password.length() > 32) {
            SystemUtils.showToast(getActivityContext(), "密码长度为6到32位");
        } else {
            validate = true;
        }
        return validate;
    }

    private void checkPassword() {
        showProgressDialog("提交中...", true);
        CheckPasswordCallback checkPasswordCallback = new CheckPasswordCallback(this);
        PCheckPassword pCheckPassword = new PCheckPassword();
        // Encoded with the same PasswordEncoder used in RebindConfirmNewTelActivity, so both
        // requests carry the password in the same form.
        pCheckPassword.setPassword(PasswordEncoder.encode(passwordInput.getText().toString()));
        ApiClient.getInstance(getActivityContext()).checkPassword(PrefsUtils.getToken(getActivityContext()), pCheckPassword, checkPasswordCallback);
    }
}
