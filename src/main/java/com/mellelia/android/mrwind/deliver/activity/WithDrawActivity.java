/*
 * Collects a withdrawal amount and an Alipay account and name, validates them, asks for
 * confirmation, then posts the withdrawal request. The launching Intent supplies the "type" and
 * the available "amount". checkForm enforces the amount limit and the account format. The bottom
 * confirmation sheet repeats the account and name; confirming saves the account to preferences and
 * calls postWithDraw. Success returns RESULT_OK and finishes, and the saved account is filled back
 * into the field by initCustom next time.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.WithDraw;
import com.mellelia.android.mrwind.deliver.processor.PostWithdraws;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class WithDrawActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {

    private EditText et_withdraw;
    private TextView tv_able_money;
    private EditText et_alipay_account;
    private EditText et_alipay_name;
    private Button btn_submit;
    /**
     * Available balance taken from the Intent. It is the upper bound that checkForm enforces.
     */
    private float mAmount;
    private SharedPrefsUtil mSharedPrefsUtil;
    /**
     * Passed through unchanged as the "type" request parameter.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        initCustom();
        initListener();
        initDatas();
    }

    private void initDatas() {
        mType = getIntent().getStringExtra("type");
        String data = getIntent().getStringExtra("amount");
        // A missing or empty extra gives 0. For example, "12.5" displays as "12.5", while a
        // missing extra displays as "0.0".
        if (data != null && !"".equals(data)) {
            mAmount = Float.valueOf(data);
        } else {
            mAmount = 0;
        }
        tv_able_money.setText("" + mAmount);
    }

    @Override
    public void onClick(View view) {
        int rid = view.getId();
        // Compared with btn_submit's own id, so only the submit button starts validation.
        if (rid == btn_submit.getId()) {
            if (checkForm()) {
                showConfirmDialog();
            }
        }
    }

    private void showConfirmDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // The dialog is shown before its window attributes and custom layout are set, so the
        // setContentView below takes effect after AlertDialog installs its own content.
        dialog.show();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // A full-width sheet anchored at the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.DialogInOutAnimation);
        dialog.setContentView(R.layout.dialog_confirm_withdraw_info);
        String account = et_alipay_account.getText().toString();
        String name = et_alipay_name.getText().toString();
        ((TextView) dialog.findViewById(R.id.account_tv)).setText("支付宝帐号：" + account);
        ((TextView) dialog.findViewById(R.id.name_tv)).setText("姓名：" + name);
        dialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.submit_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account is saved only on confirm; cancelling leaves the stored account as it
                // was.
                mSharedPrefsUtil.setStringSP("user_ali_account", et_alipay_account.getText().toString());
                postWithDraw();
                // The dialog closes right away, and the outcome arrives later through the
                // ProcessorCallback.
                dialog.dismiss();
            }
        });
    }

    private void postWithDraw() {
        showProgressDialog("提交提现申请", true);
        Map<String, Object> param = new HashMap<>();
        // The amount is sent as the raw entered text, for example "100", not as a number.
        param.put("amount", et_withdraw.getText().toString());
        param.put("type", mType);
        param.put("num", et_alipay_account.getText().toString());
        param.put("name", et_alipay_name.getText().toString());
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
        ProcessorCallback<WithDraw> processorCallback = new ProcessorCallback<WithDraw>() {


            @Override
            public void onSucess(int statusCode, WithDraw withDraw) {
                showProgressDialog("", false);
                SystemUtils.showToast(WithDrawActivity.this, "提交提现申请成功");
                // RESULT_OK tells the launching activity that a request was accepted.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSucess(int statusCode, List<WithDraw> withDraws) {

            }

            @Override
            public void onFail(String message) {
                showProgressDialog("", false);
                Log.d("提现到支付宝", message);
                SystemUtils.showToast(WithDrawActivity.this, "提交提现申请失败");
            }
        };
        PostWithdraws postWithdraws = new PostWithdraws(this, null, entity, "", processorCallback, WithDraw.class);
        // The wallet id comes from preferences and falls back to 0 if it was never stored.
        postWithdraws.process(mSharedPrefsUtil.getIntSP("wallet_id", 0));
    }

    private boolean checkForm() {
        String withdraw_money_str = et_withdraw.getText().toString();
        if (withdraw_money_str.isEmpty()) {
            SystemUtils.showToast(this, "请输入提现金额");
            return false;
        } else if (Integer.valueOf(withdraw_money_str) > mAmount) {
            SystemUtils.showToast(this, "提现金额不能大于可提现金额");
            return false;
        }
        String alipay_account = et_alipay_account.getText().toString();
        String alipay_name = et_alipay_name.getText().toString();
        if (alipay_account.isEmpty()) {
            SystemUtils.showToast(this, "请填写支付宝账号");
            return false;
        } else if (!(ValidateUtils.isValidEmail(alipay_account) || ValidateUtils.isMobileNO(alipay_account))) {
            SystemUtils.showToast(this, "请输入正确的支付宝帐号");
            return false;
        } else if (alipay_name.isEmpty()) {
            SystemUtils.showToast(this, "请填写姓名");
            return false;
        }
        return true;
    }

    @Override
    public void initCustom() {
        et_withdraw = (EditText) findViewById(R.id.withdraw_edtxt);
        tv_able_money = (TextView) findViewById(R.id.able_money_tv);
        et_alipay_account = (EditText) findViewById(R.id.alipay_account_edtxt);
        et_alipay_name = (EditText) findViewById(R.id.alipay_name_edtxt);
        btn_submit = (Button) findViewById(R.id.submit_btn);
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        // Pre-fills the account saved at the last confirmed withdrawal, or "" if none was saved.
        et_alipay_account.setText(mSharedPrefsUtil.getStringSP("user_ali_account", ""));
    }

    @Override
    public void initListener() {
        btn_submit.setOnClickListener(this);
    }
}
