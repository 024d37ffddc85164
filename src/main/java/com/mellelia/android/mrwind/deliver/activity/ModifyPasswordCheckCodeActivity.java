/*
 * Checks a verification code sent to the phone number given in the intent. Submit requires exactly
 * six characters, then verifyCode sends that number and the code through ApiClient.checkCode with
 * a CheckCodeListener. The resend link instead calls sendResetCode with the identity card number
 * from the intent. When a result arrives for request 1 with RESULT_OK, this activity passes
 * RESULT_OK back to its caller and finishes.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PCode;
import com.mellelia.android.mrwind.deliver.param.PIdCard;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

public class ModifyPasswordCheckCodeActivity extends WindBaseActivity implements View.OnClickListener {

    /**
     * Package-visible fields, read in validateCodeInput and verifyCode at click time.
     */
    EditText codeInput;

    TextView resendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_verify_phone);

        findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.app_bar_title)).setText("验证手机号");

        codeInput = (EditText) findViewById(R.id.code_input);
        ((TextView)findViewById(R.id.phone_show)).setText("验证码已发送到您的手机" + getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));

        resendButton = (TextView) findViewById(R.id.resend_button);
        resendButton.setOnClickListener(this);

        findViewById(R.id.app_bar_submit).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only request 1 with RESULT_OK closes the screen; other results leave it open.
            if (requestCode == 1) {
                // setResult must come before finish, because the result is taken when the activity
                // finishes.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_back) {
            onBackPressed();
        } else if (id == R.id.resend_button) {
            resendCode();
        } else if (id == R.id.app_bar_submit) {
            if (validateCodeInput()) {
                verifyCode();
            }
        }
    }

    private boolean validateCodeInput(){
        String code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            SystemUtils.showToast(getContext(), "请输入验证码");
            return false;
        }
        // Length is the only check on the characters: any six characters pass, while 5 or 7 fail.
        if (code.length() != 6) {
            SystemUtils.showToast(getContext(), "请输入6位验证码");
            return false;
        }
        return true;
    }

    private void verifyCode() {
        showProgress("提交中...", true);
        CheckCodeListener callback = new CheckCodeListener(this);
        PCode pCode = new PCode();
        // The phone number comes from the same extra shown in the message in onCreate, so the
        // display and the request agree.
        pCode.setTel(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        pCode.setLogin_code(codeInput.getText().toString());
        ApiClient.getInstance(getContext()).checkCode(PrefsUtils.getToken(getContext()), pCode, callback);
    }

    private void resendCode() {
        showProgress("提交中...", true);
        SendResetCodeListener callback = new SendResetCodeListener(this);
        PIdCard pIdCard = new PIdCard();
        // Resend identifies the user by identity card number, a different extra from the phone
        // number used for checking, so the caller must supply both extras.
        pIdCard.setId_card_num(getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD"));
        ApiClient.getInstance(getContext()).sendResetCode(PrefsUtils.getToken(getContext()), pIdCard, callback);
    }

    /**
     * onPause and onResume pass the same page label to AnalyticsAgent, so keep the two strings
     * identical.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("修改密码核对验证码页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("修改密码核对验证码页");
        AnalyticsAgent.onResume(this);
    }

}
