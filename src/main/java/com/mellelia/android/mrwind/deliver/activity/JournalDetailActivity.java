/*
 * Shows one journal, chosen by the time string passed in the intent. onCreate wires the back
 * button and calls loadJournal. loadJournal shows progress, records a fetch event and asks
 * ApiClient.journal for that time with the stored token, passing the result to a JournalListener
 * that holds this activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.EventTracker;

public class JournalDetailActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_journal_detail);
        // Null when the extra is absent; the value is passed unchanged to the request.
        String time = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TIME");

        findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.app_bar_title)).setText("日报详情");

        loadJournal(time);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_back) {
            onBackPressed();
        }
    }

    private void loadJournal(String time) {
        showProgress("获取中...", true);
        JournalListener listener = new JournalListener(this);
        EventTracker.trackFetch("", getPageName(), "日报详情");
        ApiClient.getInstance(this).journal(PrefsUtils.getToken(this), time, listener);
    }

    /**
     * Used as the page argument of the tracking event in loadJournal; it differs from the label
     * given to AnalyticsAgent.
     */
    public String getPageName() {
        return "JournalDetailActivity";
    }

    /**
     * onPause and onResume pass the same page label to AnalyticsAgent, so keep the two strings
     * identical.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("日报详情页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("日报详情页");
        AnalyticsAgent.onResume(this);
    }
}
