/*
 * Checks the reset code sent to the courier's phone in a reset flow keyed by ID card number. The
 * phone number and the ID card number arrive as intent extras, and the phone number is shown in
 * the subhead. The next button validates the typed code and posts it with the phone number to
 * checkCode. The get-code button asks for a new code by resending the ID card number through
 * sendResetCode. Both requests use the saved token and show a cancelable progress dialog first.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PCode;
import com.mellelia.android.mrwind.deliver.param.PIdCard;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

public class ResetCheckCodeActivity extends WindBaseActivity implements View.OnClickListener {

    EditText codeInput;
    TextView getCodeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_check_code);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_text)).setText("验证手机号");
        codeInput = (EditText) findViewById(R.id.et_code);
        ((TextView) findViewById(R.id.tv_subhead)).setText("验证码已发送到您的手机" + getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        getCodeButton = (TextView) findViewById(R.id.btn_get_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_get_code:
                requestResetCode();
                break;
            case R.id.btn_next:
                // Verification is sent only after the local length check passes.
                if (validateCode()) {
                    submitCheckCode();
                }
                break;
        }
    }

    /**
     * Follows the same rule as the rebind code screen: an empty field and any length other than 6
     * are rejected. Characters are not checked, so "abcdef" passes.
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

    private void requestResetCode() {
        showProgressDialog("提交中...", true);
        // The resend carries the ID card number rather than the phone number. It calls the same
        // sendResetCode endpoint as ResetInputIdCardActivity but with a different callback class.
        ResetCardCodeCallback resetCardCodeCallback = new ResetCardCodeCallback(this);
        PIdCard pIdCard = new PIdCard();
        pIdCard.setId_card_num(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD"));
        ApiClient.getInstance(getActivityContext()).sendResetCode(PrefsUtils.getToken(getActivityContext()), pIdCard, resetCardCodeCallback);
    }

    private void submitCheckCode() {
        showProgressDialog("提交中...", true);
        CheckCodeCallback checkCodeCallback = new CheckCodeCallback(this);
        PCode pCode = new PCode();
        // Verification pairs the typed code with the phone number, not with the ID card number
        // used to request the code.
        pCode.setTel(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        pCode.setLogin_code(codeInput.getText().toString());
        ApiClient.getInstance(getActivityContext()).checkCode(PrefsUtils.getToken(getActivityContext()), pCode, checkCodeCallback);
    }

}
