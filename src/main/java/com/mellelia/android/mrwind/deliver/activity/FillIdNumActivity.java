/*
 * Makes the user enter an identity card number before leaving: the app bar back arrow is hidden
 * and the system back key only shows a toast. On submit, ValidateUtils.isValidIdCard checks the
 * text. If it passes, a confirm dialog shows the number in spaced groups, and the dialog's confirm
 * button gets a listener carrying this activity and that number. submitIdNum sends a number to
 * ApiClient with the stored token.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.IdNum;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.ValidateUtils;

public class FillIdNumActivity extends WindBaseActivity implements View.OnClickListener {

    SharedPrefsUtil preferences;
    private EditText idNumInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_fill_id_num);
        preferences = new SharedPrefsUtil(this, "win_shared");

        findViewById(R.id.app_bar_back).setVisibility(View.INVISIBLE);
        ((TextView)findViewById(R.id.app_bar_title)).setText("填写身份证号");

        idNumInput = (EditText) findViewById(R.id.id_num_input);
        findViewById(R.id.app_bar_submit).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the back key never finishes this activity.
        SystemUtils.showToast(this, "请补全您的身份号码");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_submit) {
            if (validateIdNum()) {
                showConfirmDialog();
            }
        }
    }

    private void showConfirmDialog() {
        AlertDialog dialog = CustomUtils.createDialogNormal(this, R.layout.dialog_confirm_id_num, false);
        TextView idNumView = (TextView) dialog.findViewById(R.id.show_id_num);
        String idNum = idNumInput.getText().toString();
        // The grouping needs at least 14 characters, which holds only because validateIdNum passed
        // first; an 18-character entry shows as groups of 6, 4, 4 and 4.
        idNumView.setText(idNum.substring(0, 6) + " " + idNum.substring(6, 10) + " " + idNum.substring(10, 14)
                + " " + idNum.substring(14, idNum.length()));
        dialog.findViewById(R.id.dialog_ok).setOnClickListener(new IdNumDialogDismissListener(dialog));
        // The confirm listener gets the number as it was read when the dialog opened.
        dialog.findViewById(R.id.app_bar_submit).setOnClickListener(new IdNumDialogConfirmListener(this, dialog, idNum));
    }

    /**
     * Not private, so other classes in the package can call it; this class never calls it itself.
     */
    final void submitIdNum(String idNum) {
        showProgress("提交中...", true);
        FillIdNumListener callback = new FillIdNumListener(this);
        IdNum idNumModel = new IdNum(idNum);
        ApiClient.getInstance(this).fillIdNum(PrefsUtils.getToken(this), idNumModel, callback);
    }

    private boolean validateIdNum() {
        if (!ValidateUtils.isValidIdCard(idNumInput.getText().toString())) {
            SystemUtils.showToast(this, "身份证号填写有误，请检查", Gravity.CENTER);
            return false;
        }
        return true;
    }

}
