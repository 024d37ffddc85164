/*
 * Collects an ID card number and a password to complete the account, in a mode chosen from the
 * incoming ID card extra. Mode 1 applies when the extra is missing or empty, and the user types
 * the number; mode 2 applies when it is present, and the number is prefilled and locked. Submit
 * runs validateForm, then shows a confirmation dialog whose single listener handles both buttons.
 * submitInfo posts the ID card text and the encoded password with the saved token and hands the
 * response to CompleteInfoCallback. Skip returns RESULT_OK directly, which lets
 * CompleteInfoActivity finish.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.stats.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;
import com.mellelia.android.mrwind.deliver.param.PCompleteInfo;
import com.mellelia.android.mrwind.deliver.server.ApiClient;

public class CompleteInfoDetailActivity extends WindBaseActivity implements View.OnClickListener {

    EditText idCardInput;
    private EditText passwordInput;
    private EditText confirmPasswordInput;

    private int mode;

    /**
     * 验证表单
     * 1、模式1时验证身份证号
     * 2、验证密码空和长度
     * 3、验证密码是否相等
     */
    private boolean validateForm() {
        // The ID card is validated only in mode 1; in mode 2 the field holds the prefilled,
        // disabled value.
        if (mode == 1) {
            String idCard = idCardInput.getText().toString();
            if (!ValidateUtils.isValidIdCard(idCard)) {
                SystemUtils.showToast(getContext(), "请输入正确的身份证号");
                return false;
            }
        }

        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {
            SystemUtils.showToast(getContext(), "请输入密码");
            return false;
        } else if (password.length() < 6 || password.length() > 32) {
            SystemUtils.showToast(getContext(), "密码长度为6到32位");
            return false;
        }

        String confirm = confirmPasswordInput.getText().toString();
        if (TextUtils.isEmpty(confirm)) {
            SystemUtils.showToast(getContext(), "请再次输入密码");
            return false;
        } else if (!confirm.equals(password)) {
            SystemUtils.showToast(getContext(), "密码不一致，请核查");
            return false;
        }
        return true;
    }

    private void showConfirmDialog() {
        AlertDialog dialog = CustomUtils.createDialogNormal(getContext(), R.layout.dialog_confirm_complete_info, false);
        CompleteInfoDialogListener listener = new CompleteInfoDialogListener(this, dialog);
        dialog.findViewById(R.id.cancel).setOnClickListener(listener);
        dialog.findViewById(R.id.submit).setOnClickListener(listener);
    }

    final void submitInfo() {
        showProgress("提交中...", true);
        CompleteInfoCallback callback = new CompleteInfoCallback(this);

        PCompleteInfo param = new PCompleteInfo();
        // The number is read from the field in both modes, so in mode 2 the prefilled value is
        // sent.
        String idCard = idCardInput.getText().toString();
        param.setId_card_num(idCard);
        // Only the PasswordEncoder output is placed in the parameter; the confirmation field is
        // not sent.
        param.setPassword(PasswordEncoder.encode(passwordInput.getText().toString()));
        ApiClient.getService(getContext())
                .completeInfo(PrefsUtils.getToken(getContext()), param, callback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                if (validateForm()) {
                    showConfirmDialog();
                }
                break;
            case R.id.skip:
                // Skipping sets RESULT_OK with no data, which is the result CompleteInfoActivity
                // waits for, so both screens close without a request.
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info_detail);

        // 获取页面模式
        // 1: 没有身份证号，需填写身份证号和密码
        // 2: 已有身份证号，只需设置密码
        String idCard = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID_CARD");
        // For example, no extra gives mode 1 with the title "完善帐号信息", and a non-empty extra gives
        // mode 2 with the title "设置帐号".
        mode = TextUtils.isEmpty(idCard) ? 1 : 2;

        findViewById(R.id.back).setOnClickListener(this);

        TextView title = ((TextView) findViewById(R.id.title));
        if (mode == 1) {
            title.setText("完善帐号信息");
        } else {
            title.setText("设置帐号");
        }

        idCardInput = (EditText) findViewById(R.id.id_card_input);
        if (!TextUtils.isEmpty(idCard)) {
            // 已有身份证号时填入并禁止修改
            idCardInput.getText().append(idCard);
            idCardInput.setEnabled(false);
        }

        passwordInput = (EditText) findViewById(R.id.password_input);
        confirmPasswordInput = (EditText) findViewById(R.id.confirm_input);

        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("补全信息详情页");
        AnalyticsAgent.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("补全信息详情页");
        AnalyticsAgent.startSession(this);
    }
}
