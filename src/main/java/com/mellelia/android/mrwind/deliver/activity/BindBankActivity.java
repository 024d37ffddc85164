/*
 * Screen for entering an account and a holder name to bind, or rebind, a payout account. A submit
 * tap runs checkForm. On success, showConfirm opens a reusable dialog that echoes both values. The
 * dialog's submit button calls postBindBank, which posts the values as JSON through
 * PostBindAlipay. On success the account and name go back to the caller as RESULT_OK extras and
 * the screen closes; on failure it stays open so the user can retry. The mode extra only changes
 * the title, the button text and which notice is visible.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.processor.PostBindAlipay;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class BindBankActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {
    /**
     * Value of the EXTRA_MODE intent extra that switches to the rebind wording. Any other value
     * keeps the first-bind layout, including the default 0 used when the extra is absent.
     */
    public static final int MODE_REBIND = 1;

    /**
     * Created on the first confirm and kept, so later confirms reuse the same dialog with
     * refreshed text and listeners.
     */
    private AlertDialog mConfirmDialog;
    private EditText et_account;
    private EditText et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_bank);
        int mode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", 0);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Button btn_submit = (Button) findViewById(R.id.btn_submit);
        et_account = (EditText) findViewById(R.id.et_account);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_submit.setOnClickListener(this);

        // Rebind hides the declaration block and shows the warning text instead.
        if (mode == MODE_REBIND) {
            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            tv_title.setText("修改支付宝");
            btn_submit.setText("确认修改");
            findViewById(R.id.ll_declaration).setVisibility(View.GONE);
            findViewById(R.id.tv_warn).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            Monitor.click("iv_back", getContainerName(), "返回");
            onBackPressed();
        } else if (id == R.id.btn_submit) {
            // Invalid input only gets a toast from checkForm; no click is logged and no dialog
            // opens.
            if (checkForm()) {
                Monitor.click("btn_submit", getContainerName(), "显示确认绑定弹框");
                showConfirm();
            }

        }

    }

    @Override
    public String getContainerName() {
        return "BindBankActivity";
    }

    private void showConfirm() {
        if (mConfirmDialog == null) {
            mConfirmDialog = CustomUtils.createDialog(this, R.layout.dialog_confirm_account, R.style.DialogInOutAnimation, false);
        }
        mConfirmDialog.show();
        // The values are read at each confirm and captured by the submit listener below, so the
        // request sends what the dialog displays, even after the user edits the fields and
        // confirms again.
        final String account = et_account.getText().toString();
        TextView tv_account = (TextView) mConfirmDialog.findViewById(R.id.tv_account);
        tv_account.setText("支付宝帐号：" + account);
        final String name = et_name.getText().toString();
        TextView tv_name = (TextView) mConfirmDialog.findViewById(R.id.tv_name);
        tv_name.setText("姓名：" + name);

        // Both listeners are set again on each call, replacing the earlier ones and their captured
        // values.
        mConfirmDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                }
            }
        });
        mConfirmDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Monitor.click("dialog_btn_submit", getContainerName(), "确认绑定");
                postBindBank(account, name);
            }
        });
    }

    private void postBindBank(final String account, final String name) {
        showProgressDialog("绑定帐户...", true);
        Map<String, String> param = new HashMap<String, String>();
        param.put("account", account);
        param.put("name", name);
        Gson gson = new Gson();
        // getBytes() encodes the JSON with the platform default charset.
        HttpEntity entity = new ByteArrayEntity(gson.toJson(param).getBytes());
        ProcessorCallback processorCallback = new ProcessorCallback() {
            @Override
            public void onSucess(int statusCode, Object o) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "绑定支付宝");
                showProgressDialog("", false);
                SystemUtils.showToast(BindBankActivity.this, "绑定成功");
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT", account);
                intent.putExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME", name);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }

            @Override
            public void onSucess(int statusCode, List list) {
                Monitor.callbackSuccess("", getContainerName(), statusCode, "绑定支付宝");
                showProgressDialog("", false);
                SystemUtils.showToast(BindBankActivity.this, "绑定成功");
                if (mConfirmDialog != null) {
                    mConfirmDialog.dismiss();
                }
                Intent intent = new Intent();
                intent.putExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT", account);
                intent.putExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME", name);
                setResult(RESULT_OK, intent);
                onBackPressed();
            }

            @Override
            public void onFail(String s) {
                Monitor.callbackFailure("", getContainerName(), s, "绑定支付宝");
                showProgressDialog("", false);
                SystemUtils.showToast(BindBankActivity.this, "绑定失败，请重试");
            }
        };
        PostBindAlipay postBindAlipay = new PostBindAlipay(this, null, entity, "application/json", processorCallback, null);
        Monitor.networkPost("", getContainerName(), "绑定支付宝");
        postBindAlipay.process();
    }

    /**
     * Checks run in order and stop at the first problem with a single toast: an empty account,
     * then an account that is neither an email nor a mobile number, then an empty name. Input is
     * not trimmed, so a name made only of spaces passes.
     */
    private boolean checkForm() {
        String account = et_account.getText().toString();
        if (TextUtils.isEmpty(account)) {
            SystemUtils.showToast(this, "请填写支付宝账号");
            return false;
        } else if (!ValidateUtils.isValidEmail(account) && !ValidateUtils.isMobileNO(account)) {
            SystemUtils.showToast(this, "请输入正确的支付宝帐号");
            return false;
        }
        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            SystemUtils.showToast(this, "请填写姓名");
            return false;
        }
        return true;
    }


}
