/*
 * Final step of rebinding the phone: the courier enters the six-digit code sent to the new number
 * and submits it. The new number and the original password come from the launching intent's
 * extras, and the subhead shows that number. The next button runs validateCode and, only if it
 * passes, submitNewTel, which sends the new number, the typed code and the encoded password with
 * the saved token. The get-code button asks for another code for the same number through sendCode.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PCode;
import com.mellelia.android.mrwind.deliver.param.PModifyTel;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

public class RebindConfirmNewTelActivity extends WindBaseActivity implements View.OnClickListener {

    private EditText codeInput;
    TextView getCodeButton;

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("重绑手机确认页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("重绑手机确认页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                requestCode();
                break;
            case R.id.btn_next:
                // Submission is gated on local validation, so a code that fails the length check
                // never reaches the server.
                if (validateCode()) {
                    submitNewTel();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebind_confirm_new_tel);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_text)).setText("验证手机号");
        codeInput = (EditText) findViewById(R.id.et_code);
        ((TextView) findViewById(R.id.tv_subhead)).setText("验证码已发送到您的手机" + getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        getCodeButton = (TextView) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Checks only presence and length. An empty field gets the enter-code prompt, "12345" gets the
     * six-digit prompt, and "12ab56" passes because the characters themselves are not checked.
     */
    private boolean validateCode() {
        boolean validate = false;
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            SystemUtils.showToast(getActivityContext(), "请输入验证码");
        } else if (code.length() != 6) {
            SystemUtils.showToast(getActivityContext(), "请输入6位验证码");
        } else {
            validate = true;
        }
        return validate;
    }

    private void requestCode() {
        // No progress dialog is shown here, unlike submitNewTel, so each tap on the get-code
        // button sends its own request.
        SendCodeCallback sendCodeCallback = new SendCodeCallback(this);
        PCode pCode = new PCode();
        pCode.setTel(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        ApiClient.getInstance(this).sendCode(PrefsUtils.getToken(this), pCode, sendCodeCallback);
    }

    private void submitNewTel() {
        showProgressDialog("提交中...", true);
        ModifyTelCallback modifyTelCallback = new ModifyTelCallback(this);
        PModifyTel pModifyTel = new PModifyTel();
        // The number sent is the intent extra, the same one shown in the subhead, not anything
        // typed on this screen.
        pModifyTel.setNew_tel(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        pModifyTel.setLogin_code(codeInput.getText().toString());
        // The password extra is encoded with PasswordEncoder before sending, the same encoder
        // RebindInputPasswordActivity applies to the password it checks.
        pModifyTel.setPassword(PasswordEncoder.encode(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_PASSWORD")));
        ApiClient.getInstance(getActivityContext()).modifyTel(PrefsUtils.getToken(getActivityContext()), pModifyTel, modifyTelCallback);
    }
}
