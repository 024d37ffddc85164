/*
 * Signs a user in with an employee or identity card number and a password. Submit runs
 * validateInputs, then login builds a PLogin with the number and the PasswordEncoder-encoded
 * password and sends it through ApiClient with a LoginListener holding this activity. Other links
 * open the password reset flow or place a phone call. loadDeliverInfo and loadAuditImages start
 * background loaders with their own listeners, but they are not called from this class.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.AuditImages;
import com.mellelia.android.mrwind.deliver.model.DeliverInfo;
import com.mellelia.android.mrwind.deliver.param.PLogin;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.task.AuditImagesLoader;
import com.mellelia.android.mrwind.deliver.task.DeliverInfoLoader;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.PasswordEncoder;

public class LoginActivity extends WindBaseActivity implements View.OnClickListener {

    private EditText idInput;
    private EditText passwordInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);

        findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.app_bar_title)).setText("登录");

        idInput = (EditText) findViewById(R.id.id_input);
        passwordInput = (EditText) findViewById(R.id.password_input);
        findViewById(R.id.app_bar_submit).setOnClickListener(this);
        // clicks
        findViewById(R.id.forget_password).setOnClickListener(this);
        findViewById(R.id.receive_phone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.app_bar_back) {
            onBackPressed();
        } else if (id == R.id.app_bar_submit) {
            if (validateInputs()) {
                login();
            }
        } else if (id == R.id.forget_password) {
            // reset password
            startActivity(new Intent(getContext(), ResetInputIdCardActivity.class));

        } else if (id == R.id.receive_phone) {
            // dial
            SystemUtils.makeCall(getContext(), "5550100000");
        }
    }

    private boolean validateInputs() {
        // Only emptiness is checked. The number field is checked first, so when both are empty
        // only its toast appears.
        if (TextUtils.isEmpty(idInput.getText().toString())) {
            SystemUtils.showToast(getContext(), "请输入工号/身份证号");
            return false;
        }

        if (TextUtils.isEmpty(passwordInput.getText().toString())) {
            SystemUtils.showToast(getContext(), "请输入密码");
            return false;
        }

        return true;
    }

    private void login() {
        showProgress("登录中...", true);
        LoginListener callback = new LoginListener(this);
        PLogin login = new PLogin();
        login.setId_card_num(idInput.getText().toString());
        // Only the encoded form is put into PLogin; the raw text is not stored in any field.
        login.setPassword(PasswordEncoder.encode(passwordInput.getText().toString()));
        // The request carries whatever token PrefsUtils holds at this point, alongside the
        // credentials.
        ApiClient.getInstance(getContext()).login(PrefsUtils.getToken(getContext()), login, callback);
    }

    /**
     * Not private, so other classes in the package can call it; it shows a progress dialog before
     * starting DeliverInfoLoader with a DeliverInfoListener.
     */
    final void loadDeliverInfo() {
        showProgress("获取资料...", true);
        DeliverInfoListener listener = new DeliverInfoListener(this);
        new DeliverInfoLoader(this, null, listener, DeliverInfo.class).start();
    }

    /**
     * Unlike loadDeliverInfo it shows no progress of its own; the loader gets null as its second
     * argument, as DeliverInfoLoader does.
     */
    final void loadAuditImages() {
        AuditImagesListener listener = new AuditImagesListener(this);
        new AuditImagesLoader(this, null, listener, AuditImages.class).start();
    }
}
