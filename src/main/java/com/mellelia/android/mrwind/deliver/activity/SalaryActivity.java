/*
 * Shows the user's payout account and name from the intent and loads a commission list from the
 * server into SalaryAdapter. getSalary runs once from onCreate and toggles between an empty view
 * and the list based on how many bills come back. Re-binding goes through a confirm dialog that
 * starts BindBankActivity for a result; onActivityResult then rewrites the account and name labels
 * from the returned extras. Other taps open the standard page or go back, each reported to
 * Monitor.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.SalaryAdapter;
import com.mellelia.android.mrwind.deliver.model.Salary;
import com.mellelia.android.mrwind.deliver.processor.GetSalary;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.util.List;

public class SalaryActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

    /**
     * Request code used to match the BindBankActivity result in onActivityResult.
     */
    private static final int REQ_BIND = 0;

    private TextView tv_account;
    private TextView tv_name;

    private LinearLayout ll_empty;
    private ListView lv_content;

    private SalaryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_standard).setOnClickListener(this);
        findViewById(R.id.ll_rebind).setOnClickListener(this);

        tv_account = (TextView) findViewById(R.id.tv_account);
        String account = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT");
        // The label is prefixed text plus the raw extra; a missing extra shows as "null" through
        // string concatenation.
        tv_account.setText("支付宝帐号：" + account);

        tv_name = (TextView) findViewById(R.id.tv_name);
        String name = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME");
        tv_name.setText("姓名：" + name);

        ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
        lv_content = (ListView) findViewById(R.id.lv_content);
        mAdapter = new SalaryAdapter(this);
        lv_content.setAdapter(mAdapter);
        // The adapter also handles row clicks, so click behaviour for list items lives in
        // SalaryAdapter.
        lv_content.setOnItemClickListener(mAdapter);

        getSalary();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Monitor.click("iv_back",getContainerName(),"返回");
            onBackPressed();
        } else if (id == R.id.tv_standard) {
            Monitor.jump("tv_standard",getContainerName(),"SalaryStandardActivity");
            Intent intent = new Intent(this, SalaryStandardActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_rebind) {
            Monitor.click("ll_rebind",getContainerName(),"重新绑定支付宝");
            showConfirmDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for REQ_BIND updates the labels; a cancelled bind leaves the old
        // account and name shown.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQ_BIND) {
                String account = data.getStringExtra("com.mellelia.mrwind.EXTRA_BANK_ACCOUNT");
                tv_account.setText("支付宝帐号：" + account);

                String name = data.getStringExtra("com.mellelia.mrwind.EXTRA_BANK_USER_NAME");
                tv_name.setText("姓名：" + name);
            }
        }
    }

    @Override
    public String getContainerName() {
        return "SalaryActivity";
    }

    private void showConfirmDialog() {
        // Unlike the other dialogs in these screens, this one is built with createDialog and the
        // in/out animation style.
        final AlertDialog dialog = CustomUtils.createDialog(this, R.layout.dialog_confirm_need_modify_alipay_account, R.style.DialogInOutAnimation, false);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SalaryActivity.this, BindBankActivity.class);
                // BindBankActivity is started in MODE_REBIND for a result under REQ_BIND, and the
                // dialog is dismissed after the launch call.
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", BindBankActivity.MODE_REBIND);
                startActivityForResult(intent, REQ_BIND);
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    private void getSalary() {
        showProgressDialog("获取佣金明细...", true);
        ProcessorCallback<Salary> processorCallback = new ProcessorCallback<Salary>() {
            @Override
            public void onSucess(int status, Salary data) {
                Monitor.callbackSuccess("",getContainerName(),status,"佣金");
                showProgressDialog("", false);
                // With zero bills the empty view replaces the list; otherwise the list is shown
                // and the adapter receives the whole Salary object.
                if(data.getBills().size()==0){
                    ll_empty.setVisibility(View.VISIBLE);
                    lv_content.setVisibility(View.GONE);
                }else{
                    ll_empty.setVisibility(View.GONE);
                    lv_content.setVisibility(View.VISIBLE);
                    // The fixed explanatory note is written into the Salary object before setData,
                    // so it travels with the data the adapter receives; it is set only when there
                    // are bills.
                    data.setDesc("说明：\n1.佣金明细在每月5号生成，请及时查看核对\n2.本月佣金将在下月10号打入您绑定的支付宝\n3.如对佣金结算有异议，请在每月10号前联系当地市场经理，过期视为同意佣金结算\n4.当没有绑定佣金方案时，不生成佣金明细\n※最终解释权由云帆总部所有※");
                    mAdapter.setData(data);
                }
            }

            @Override
            public void onSucess(int status, List<Salary> data) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("",getContainerName(),message,"佣金");
                showProgressDialog("", false);
                // On failure the views keep their layout defaults and a retry toast is shown;
                // nothing retries by itself.
                SystemUtils.showToast(SalaryActivity.this, "获取佣金明细失败，请重试");
            }
        };
        // Salary.class is passed as the response type, matching the ProcessorCallback<Salary>
        // whose single-object branch fills the list.
        GetSalary getSalary = new GetSalary(this, null, processorCallback, Salary.class);
        Monitor.networkGet("",getContainerName(),"佣金");
        getSalary.process();
    }

}
