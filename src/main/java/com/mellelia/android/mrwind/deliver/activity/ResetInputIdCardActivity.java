/*
 * Collects an ID card number and checks its form with ValidateUtils.isValidIdCard. If the check
 * passes, it shows a cancelable progress dialog and sends the number to sendResetCode with the
 * saved token. A callback that receives this activity handles the response.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PIdCard;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;

public class ResetInputIdCardActivity extends WindBaseActivity implements View.OnClickListener {

    EditText idCardInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_input_id_card);
        findViewById(R.id.btn_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center_text)).setText("输入身份证号");
        idCardInput = (EditText) findViewById(R.id.et_id_card);
        findViewById(R.id.btn_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_next:
                // The reset code is requested only when the ID card number passes validation.
                if (validateIdCard()) {
                    requestResetCode();
                }
                break;
        }
    }

    /**
     * Any input that isValidIdCard rejects gets the same single prompt; no separate message
     * distinguishes an empty field from a malformed number.
     */
    private boolean validateIdCard() {
        boolean validate = false;
        if (!ValidateUtils.isValidIdCard(idCardInput.getText().toString())) {
            SystemUtils.showToast(getActivityContext(), "请输入身份证号");
        } else {
            validate = true;
        }

        return validate;
    }

    private void requestResetCode() {
        showProgressDialog("提交中...", true);
        ResetIdCardCallback resetIdCardCallback = new ResetIdCardCallback(this);
        PIdCard pIdCard = new PIdCard();
        // The number is read again from the field, so it is the same text that just passed
        // validation.
        pIdCard.setId_card_num(idCardInput.getText().toString());
        ApiClient.getInstance(getActivityContext()).sendResetCode(PrefsUtils.getToken(getActivityContext()), pIdCard, resetIdCardCallback);
    }
}
