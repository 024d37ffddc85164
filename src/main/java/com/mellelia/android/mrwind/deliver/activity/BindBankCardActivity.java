/*
 * Takes a bank card number typed by the user and sends it to the server to bind to the account.
 * Each tap on the confirm button first checks that the field is not empty, showing a toast if it
 * is. Only then does it start the request, so an empty number never reaches the server.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.param.PAccount;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

public class BindBankCardActivity extends WindBaseActivity implements View.OnClickListener {
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("绑定银行卡页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("绑定银行卡页");
        AnalyticsAgent.onResume(this);
    }

    private EditText cardNumEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank_card);
        this.findViewById(R.id.text_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.text_title)).setText("银行卡");
        cardNumEdit = (EditText) findViewById(R.id.card_num_edit);
        findViewById(R.id.confirm_button).setOnClickListener(this);
    }

    private boolean validateCardNum() {
        boolean valid = true;
        String cardNum = cardNumEdit.getText().toString();
        // Only an empty field fails; a value of spaces or any other characters passes unchanged to
        // bindCard.
        if (TextUtils.isEmpty(cardNum)) {
            SystemUtils.showToast(getContext(), "请输入银行卡号");
            valid = false;
        }
        return valid;
    }

    private void bindCard() {
        showLoading("提交中...", true);
        BindBankCardCallback cb = new BindBankCardCallback(this);
        PAccount pAccount = new PAccount();
        // The number is sent as typed, with no trimming or formatting, and it is the only PAccount
        // field set here.
        pAccount.setBank_card_num(cardNumEdit.getText().toString());
        ApiClient.getInstance(getContext()).bindBankCard(PrefsUtils.getToken(getContext()), pAccount, cb);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                onBackPressed();
                break;
            case R.id.confirm_button:
                // Validation runs on each tap, so the loading indicator appears only when a
                // request is actually sent.
                if (validateCardNum()) bindCard();
                break;
        }
    }
}
