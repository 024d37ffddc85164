/*
 * Shows the delivery guide text from a raw resource, and the EXTRA_MODE extra decides whether the
 * reader may leave freely (0) or must agree first. Agreeing, or the title tap sequence, stores
 * HAS_READ_DELIVER_GUIDE_VERSION as 1 in the win_shared preferences and finishes. In agreement
 * mode a GuideAgreeCountDownTimer is started with the arguments 60000 and 1000.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.StringUtils;
import com.mellelia.android.mrwind.deliver.util.SystemUtils;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.EventTracker;

import java.io.IOException;

public class WindDeliverGuideActivity extends WindBaseActivity implements View.OnClickListener {
    Button agreeButton;
    private Button declineButton;

    private int mode;
    private SharedPrefsUtil prefs;

    @Override
    public void onBackPressed() {

        // Outside mode 0, back never leaves; the user has to agree or use the title tap sequence.
        if (mode == 0) {
            finish();
        } else {
            SystemUtils.showToast(this, "请点同意才能开始正常接单");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.submit) {
            EventTracker.trackClick("btn_submit", getPageName(), "同意");
            prefs.setIntSP("HAS_READ_DELIVER_GUIDE_VERSION", 1);
            finish();
        } else if (id == R.id.decline) {
            SystemUtils.showToast(this, "请点同意才能开始正常接单");
        } else if (id == R.id.title) {
            // tapping the title 8 times in quick succession marks the guide as read
            if (clickCount >= 8) {
                clickCount = 0;
                prefs.setIntSP("HAS_READ_DELIVER_GUIDE_VERSION", 1);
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
     * lastClickTime starts at 0, so the first tap always counts as 1.
     */
    private int clickCount;
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deliver_win_guide);
        prefs = new SharedPrefsUtil(this, "win_shared");
        mode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", 0);

        findViewById(R.id.title).setOnClickListener(this);

        // If the raw text cannot be read, the stack trace is printed and the body view keeps its
        // layout text.
        try {
            String body = StringUtils.convertStreamToString(getResources().openRawResource(R.raw.deliver_win_guide));
            ((TextView) findViewById(R.id.win_declaration_explain_body)).setText(body);
        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout declaration_action_wrapper = (LinearLayout) findViewById(R.id.declaration_action_wrapper);
        declineButton = (Button) findViewById(R.id.decline);
        agreeButton = (Button) findViewById(R.id.submit);


        // Mode 0 hides the agree/decline row and leaves its buttons without listeners.
        if (mode == 0) {
            declaration_action_wrapper.setVisibility(View.GONE);
        } else {
            declaration_action_wrapper.setVisibility(View.VISIBLE);
            declineButton.setOnClickListener(this);
            agreeButton.setOnClickListener(this);

            new GuideAgreeCountDownTimer(this,
                    60000, 1000).start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("员工手册页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("员工手册页");
        AnalyticsAgent.onPause(this);
    }
}
