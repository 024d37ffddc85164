/*
 * Lets the courier enter a new phone number during rebinding. It shows the currently bound number
 * from the intent, validates the typed number and asks the server to send a code to it through
 * sendModifyTelCode with the saved token. When a child screen started with request code 1 returns
 * RESULT_OK, this screen passes RESULT_OK up and closes, so a successful rebind unwinds back
 * through it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PCode;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;

public class RebindInputNewTelActivity extends WindBaseActivity implements View.OnClickListener {

    EditText telInput;

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("重绑手机新手机号页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("重绑手机新手机号页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks must hold. Any other request code, or a child that was cancelled, leaves
        // this screen open so the number can be edited.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The result is set before finish so the screen that started this one also sees
            // success.
            setResult(RESULT_OK);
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
                if (validateTel()) {
                    requestModifyTelCode();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rebind_input_new_tel);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_text)).setText("输入新手机号");
        telInput = (EditText) findViewById(R.id.et_tel);
        ((TextView) findViewById(R.id.tv_subhead)).setText("你绑定的手机号为" + getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TEL"));
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    /**
     * Anything ValidateUtils.isMobileNO refuses gets a single toast. The number sent afterwards is
     * read again from the field, so it is the same text that passed here.
     */
    private boolean validateTel() {
        boolean validate = false;
        if (!ValidateUtils.isMobileNO(telInput.getText().toString())) {
            SystemUtils.showToast(getActivityContext(), "请输入正确的手机号");
        } else {
            validate = true;
        }
        return validate;
    }

    private void requestModifyTelCode() {
        // The cancelable progress dialog appears before the request is sent.
        showProgressDialog("提交中...", true);
        SendModifyTelCodeCallback sendModifyTelCodeCallback = new SendModifyTelCodeCallback(this);
        PCode pCode = new PCode();
        pCode.setTel(telInput.getText().toString());
        ApiClient.getInstance(this).sendModifyTelCode(PrefsUtils.getToken(this), pCode, sendModifyTelCodeCallback);
    }
}
