/*
 * Lets the user submit a free-text report and, on success, shows a confirmation dialog that closes
 * the screen. onCreate builds the description with the reward amount coloured, onClick checks that
 * the text is not empty before posting, and postReport sends the text as JSON through PostReport,
 * whose callback hides the progress dialog and picks the next step. Each click, request and result
 * is also reported to Monitor under the name from getContainerName.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.processor.PostReport;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class ReportActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

    private EditText et_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        findViewById(R.id.iv_back).setOnClickListener(this);

        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        String desc = "举报弄虚作假行为并提供有力证据，线\n下配合调查，查证属实后奖励 ";
        String amount = "1000";
        String suffix = " 元";
        // The text is assembled from three parts so the span offsets below can be taken from their
        // lengths.
        String descRedBold = desc + amount + suffix;
        SpannableString spanText = new SpannableString(descRedBold);
        int textColor = getResources().getColor(R.color.text_red);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(textColor);
        // The span starts at desc.length() and ends amount.length() (4) characters later, so only
        // "1000" turns red while the suffix keeps the normal colour.
        spanText.setSpan(foregroundColorSpan, desc.length(), desc.length() + amount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_desc.setText(spanText);

        et_content = (EditText) findViewById(R.id.et_content);

        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            Monitor.click("iv_back",getContainerName(),"返回");
            onBackPressed();
        } else if (id == R.id.btn_submit) {
            // Validation runs first, so an empty submit only shows a toast and is neither recorded
            // nor posted.
            if (checkForm()) {
                Monitor.click("btn_submit",getContainerName(),"提交");
                postReport();
            }
        }
    }

    @Override
    public String getContainerName() {
        return "ReportActivity";
    }

    /**
     * Returns false and shows a toast when the field is empty; any non-empty text, even only
     * spaces, passes.
     */
    private boolean checkForm() {
        boolean result = true;
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            result = false;
            SystemUtils.showToast(this, "请输入举报内容");
        }
        return result;
    }

    /**
     * The progress dialog opened here is closed in both callback branches before any result is
     * shown.
     */
    private void postReport() {
        showProgressDialog("提交中...", true);
        String content = et_content.getText().toString();
        Map<String, String> param = new HashMap<>();
        param.put("content", content);
        // The body is a JSON object with a single "content" key, e.g. {"content":"..."}, turned
        // into bytes with the platform default charset and sent as application/json.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());
        ProcessorCallback processorCallback = new ProcessorCallback() {

            @Override
            public void onSucess(int status, Object data) {
                Monitor.callbackSuccess("",getContainerName(),status,"举报");
                showProgressDialog("", false);
                showSuccessDialog();
            }

            @Override
            public void onSucess(int status, List data) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("",getContainerName(),message,"举报");
                showProgressDialog("", false);
                // A failure message of exactly "422" is treated as text that is too long and asks
                // the user to shorten it; every other failure shows a generic retry toast.
                if (message.equals("422")) {
                    SystemUtils.showToast(ReportActivity.this, "文字太长，请精简");
                } else {
                    SystemUtils.showToast(ReportActivity.this, "提交失败，请重试");
                }
            }
        };
        PostReport postReport = new PostReport(this, null, entity, "application/json", processorCallback, null);
        Monitor.networkPost("",getContainerName(),"举报");
        postReport.process();
    }

    /**
     * The dialog's button is the path that closes the screen after success: it dismisses the
     * dialog and then finishes the activity.
     */
    private void showSuccessDialog() {
        final AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_report_success, false);
        dialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ReportActivity.this.finish();
            }
        });
    }

}
