/*
 * Shows either a resignation form or a notice that one was already sent, chosen by a mode extra.
 * In apply mode the submit button validates the reason, asks for confirmation in a dialog and only
 * then posts the reason through PostResign. A successful post stores a flag in shared preferences
 * and switches the screen to the already-applied panel without leaving it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.processor.PostResign;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;

public class ResignActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

    /**
     * Mode values read from the EXTRA_MODE intent extra; a missing extra falls back to MODE_APPLY.
     */
    public static final int MODE_APPLY = 0;
    public static final int MODE_APPLIED = 1;

    private LinearLayout ll_apply;
    private LinearLayout ll_applied;

    private EditText et_content;

    /**
     * Kept in a field so the dialog's own button listeners can reach and dismiss it.
     */
    private AlertDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resign);

        findViewById(R.id.iv_back).setOnClickListener(this);

        int mode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_APPLY);

        ll_apply = (LinearLayout) findViewById(R.id.ll_apply);
        ll_applied = (LinearLayout) findViewById(R.id.ll_applied);

        et_content = (EditText) findViewById(R.id.et_content);

        // Only apply mode wires the submit button, so in applied mode the button gets no click
        // handler here; a value matching neither mode makes neither panel visible from this code.
        if(mode==MODE_APPLY){
            ll_apply.setVisibility(View.VISIBLE);
            findViewById(R.id.btn_submit).setOnClickListener(this);
        }else if(mode==MODE_APPLIED){
            ll_applied.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_submit) {
            // An empty reason stops here with a toast; only non-empty text reaches the confirm
            // dialog.
            if(checkForm()){
                Monitor.click("btn_submit",getContainerName(),"提交");
                showConfirmDialog();
            }
        }
    }

    @Override
    public String getContainerName() {
        return "ResignActivity";
    }

    private boolean checkForm() {
        boolean result = true;
        String content = et_content.getText().toString();
        if(TextUtils.isEmpty(content)){
            result = false;
            SystemUtils.showToast(this, "请输入离开理由");
        }
        return result;
    }

    private void showConfirmDialog() {
        mConfirmDialog = CustomUtils.createDialogNormal(this, R.layout.dialog_confirm_resign, false);
        mConfirmDialog.findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before posting, so the progress dialog from postResign
                // is shown on its own.
                mConfirmDialog.dismiss();
                postResign();
            }
        });
        mConfirmDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmDialog.dismiss();
            }
        });
    }

    private void postResign(){
        showProgressDialog("提交中...", true);

        String content = et_content.getText().toString();
        Map<String, String> param = new HashMap<>();
        param.put("content", content);
        // The reason is sent as a JSON object with one "content" key, encoded with the platform
        // default charset and posted as application/json.
        HttpEntity entity = new ByteArrayEntity(new Gson().toJson(param).getBytes());

        ProcessorCallback processorCallback = new ProcessorCallback() {
            @Override
            public void onSucess(int status, Object data) {
                Monitor.callbackSuccess("",getContainerName(),status,"申请离职");
                showProgressDialog("", false);

                // Sets "applied_resign" to true in the "win_shared" preferences, so code reading
                // that key can tell a request has been made.
                SharedPrefsUtil sp = new SharedPrefsUtil(ResignActivity.this, "win_shared");
                sp.setBooleanSP("applied_resign", true);

                // Swapping panels in place shows the applied state at once, without restarting the
                // activity in MODE_APPLIED.
                ll_apply.setVisibility(View.GONE);
                ll_applied.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSucess(int status, List data) {

            }

            @Override
            public void onFail(String message) {
                Monitor.callbackFailure("",getContainerName(),message,"申请离职");
                showProgressDialog("", false);
                // On failure the form and its text stay as they were, so the user can submit
                // again.
                SystemUtils.showToast(ResignActivity.this, "提交失败，请重试");
            }
        };
        PostResign postResign = new PostResign(this, null, entity, "application/json", processorCallback, null);
        Monitor.networkPost("",getContainerName(),"申请离职");
        postResign.process();
    }

}
