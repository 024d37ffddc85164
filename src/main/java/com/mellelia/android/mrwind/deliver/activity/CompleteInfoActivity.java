/*
 * A gate screen that requires the user to complete account information. Back is swallowed with a
 * toast, and the only way out is submit, which opens CompleteInfoDetailActivity with this
 * activity's own extras. This screen finishes once that one returns RESULT_OK for request code 1.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.stats.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;

public class CompleteInfoActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) return;
        if (requestCode == 1) finish();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never leaves this screen; only a successful result from the
        // detail screen closes it.
        SystemUtils.showToast(getContext(), "请完善帐号信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Intent intent = new Intent(getContext(), CompleteInfoDetailActivity.class);
                // Forwards every extra, including the ID card extra that decides the detail
                // screen's mode.
                intent.putExtras(getIntent());
                startActivityForResult(intent, 1);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_info);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("补全信息页");
        AnalyticsAgent.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("补全信息页");
        AnalyticsAgent.startSession(this);
    }
}
