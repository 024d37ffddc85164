/*
 * Shows the registration terms, read from a raw text resource. With mode MODE_JUST_SHOW the agree
 * row and action buttons are hidden, so the screen is read-only. Otherwise, agreeing (with the box
 * ticked) stores 2 under has_read_declaration. Declining wipes the stored preferences, the
 * rule_shared file, the token and the user, keeping only a few keys. Both paths go to
 * WindStartLogicActivity and finish this screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.StringUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

import java.io.IOException;

public class WindDeclarationActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo{

    /**
     * Any other "mode" value, including the default 0 when the extra is missing, shows the agree
     * and action controls.
     */
    public static final int MODE_JUST_SHOW = 1;

    private Button btn_submit;
    private CheckBox cb_agree;
    private int mMode;
    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wind_declaration);

        mMode = getIntent().getIntExtra("mode", 0);
        try {
            // If reading fails, the stack trace is printed and the text view keeps its layout
            // text; the rest of setup still runs.
            String declaration = StringUtils.convertStreamToString(getResources().openRawResource(R.raw.declaration_v2));
            TextView declaration_tv = (TextView)findViewById(R.id.declaration_tv);
            declaration_tv.setText(declaration);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout ll_agree = (LinearLayout)findViewById(R.id.ll_agree);
        LinearLayout ll_action = (LinearLayout) findViewById(R.id.ll_action);

        cb_agree = (CheckBox)findViewById(R.id.cb_agree);
        btn_submit = (Button)findViewById(R.id.btn_submit);

        if (mMode == MODE_JUST_SHOW) {
            ll_agree.setVisibility(View.GONE);
            ll_action.setVisibility(View.GONE);
        } else {
            ll_agree.setVisibility(View.VISIBLE);
            ll_action.setVisibility(View.VISIBLE);
            // A tap anywhere on the row toggles the checkbox, as handled in onClick.
            ll_agree.setOnClickListener(this);
            btn_submit.setOnClickListener(this);
            findViewById(R.id.btn_cancel).setOnClickListener(this);
        }

        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // If the box is unticked, checkForm shows a toast and returns false. The id then matches
        // neither later branch, so nothing else happens.
        if ((id == R.id.btn_submit) && checkForm()) {
            Monitor.click("btn_submit", getContainerName(), "同意");
            mSharedPrefsUtil.setIntSP("has_read_declaration", 2);
            jumpToActivity(WindStartLogicActivity.class);
        } else if (id == R.id.btn_cancel) {
            Monitor.click("btn_cancel", getContainerName(), "不同意");
            // Read before clearAll so the value survives the wipe; if the key was absent, the
            // default -1 is written back.
            int lastClearDataVersion = mSharedPrefsUtil.getIntSP("last_clear_data_version", -1);
            mSharedPrefsUtil.clearAll();
            mSharedPrefsUtil.setIntSP("last_clear_data_version", lastClearDataVersion);
            // Written again after the wipe so these two flags read true rather than missing.
            mSharedPrefsUtil.setBooleanSP("has_hint_create_short_cut", true);
            mSharedPrefsUtil.setBooleanSP("has_show_guide", true);

            SharedPrefsUtil ruleSharedPrefrence = new SharedPrefsUtil(this, "rule_shared");
            // The whole rule_shared file is cleared, with no keys kept.
            ruleSharedPrefrence.clearAll();

            PrefsUtils.deleteToken(this);
            PrefsUtils.deleteUser(this);
            Monitor.jump("btn_cancel", getContainerName(), "WindStartLogicActivity");
            jumpToActivity(WindStartLogicActivity.class);
        } else if (id == R.id.ll_agree) {
            cb_agree.setChecked(!cb_agree.isChecked());
        }
    }

    @Override
    public String getContainerName() {
        return "WindDeclarationActivity";
    }

    /**
     * The only condition checked is the agree checkbox.
     */
    private boolean checkForm() {
        boolean valid = true;

        if (!cb_agree.isChecked()) {
            valid = false;
            SystemUtils.showToast(this, "请先勾选“我已阅读风先生注册服务条款”");
        }

        return valid;
    }
}
