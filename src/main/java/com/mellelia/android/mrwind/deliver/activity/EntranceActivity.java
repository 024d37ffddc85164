/*
 * The entry screen offers two choices: the declaration button opens WindDeclarationActivity with
 * mode 0, and the login button opens LoginActivity. Both are started without waiting for a result
 * and without finishing this activity. Analytics page and session tracking start in onResume and
 * end in onPause.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.stats.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;

public class EntranceActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.declaration:
                Intent intent = new Intent(this, WindDeclarationActivity.class);
                // Mode 0 is the value sent from this screen, under the same EXTRA_MODE key the
                // other screens use.
                intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", 0);
                startActivity(intent);
                break;
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrance);
        findViewById(R.id.declaration).setOnClickListener(this);
        findViewById(R.id.login).setOnClickListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("入口页");
        AnalyticsAgent.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("入口页");
        AnalyticsAgent.startSession(this);
    }
}
