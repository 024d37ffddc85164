/*
 * Shows the delivery rules and blocks leaving until the user agrees: back and decline only show a
 * toast. Agreeing, or a quick tap sequence on the ads image, stores HAS_READ_DELIVER_RULE_VERSION
 * as 1 in the win_shared preferences and finishes. A RuleAgreeCountDownTimer is started on create
 * with the arguments 60000 and 1000.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.EventTracker;

public class WindDeliverRuleActivity extends WindBaseActivity implements View.OnClickListener {
    Button agreeButton;
    private Button declineButton;

    private SharedPrefsUtil prefs;

    @Override
    public void onBackPressed() {
        SystemUtils.showToast(this, "请点同意才能开始正常接单");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            EventTracker.trackClick("btn_submit", getPageName(), "同意");
            prefs.setIntSP("HAS_READ_DELIVER_RULE_VERSION", 1);
            finish();
        } else if (id == R.id.decline) {
            SystemUtils.showToast(this, "请点同意才能开始正常接单");
        } else if (id == R.id.ads_img) {
            // tapping the image 8 times in quick succession marks the rules as read
            if (clickCount >= 8) {
                clickCount = 0;
                prefs.setIntSP("HAS_READ_DELIVER_RULE_VERSION", 1);
                finish();
            } else {
                long currentTime = TimeUtil.getNow();
                if ((currentTime - lastClickTime) > 500) {
                    clickCount = 1;
                } else {
                    clickCount++;
                }
                lastClickTime = currentTime;
            }
        }
    }

    @Override
    public String getPageName() {
        return "WindDeclarationActivity";
    }

    /**
     * lastClickTime starts at 0, so the first tap always begins a new count of 1.
     */
    private int clickCount;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_rule_guide);
        prefs = new SharedPrefsUtil(this, "win_shared");

        findViewById(R.id.ads_img).setOnClickListener(this);

        declineButton = (Button) findViewById(R.id.decline);
        agreeButton = (Button) findViewById(R.id.submit);


        declineButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        new RuleAgreeCountDownTimer(this,
                60000, 1000).start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("风先生管理规定页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("风先生管理规定页");
        AnalyticsAgent.onPause(this);
    }
}
