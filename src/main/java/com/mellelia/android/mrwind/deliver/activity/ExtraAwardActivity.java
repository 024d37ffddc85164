/*
 * Shows a list of extra rewards and penalties. onCreate sets up the app bar and binds an empty
 * AwardListAdapter to the list. loadExtraReward then shows a progress dialog and asks ApiClient
 * for the data, passing an ExtraRewardListener that holds this activity. Page start and end are
 * reported to AnalyticsAgent as the screen resumes and pauses.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.AwardListAdapter;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.EventTracker;

public class ExtraAwardActivity extends WindBaseActivity implements View.OnClickListener {

    LinearLayout contentLayout;
    AwardListAdapter rewardAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_extra_reward);
        findViewById(R.id.app_bar_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.app_bar_title)).setText("额外奖惩");

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        ListView listView = (ListView) findViewById(R.id.award_listview);
        // The adapter is attached before the request is sent, so the list exists, empty, while the
        // request is outstanding.
        rewardAdapter = new AwardListAdapter(this);
        listView.setAdapter(rewardAdapter);

        loadExtraReward();
    }

    private void loadExtraReward() {
        showProgress("获取中...", true);
        ExtraRewardListener listener = new ExtraRewardListener(this);
        ApiClient.getInstance(this).extraReward(listener);
        // Unlike the journal and login calls, extraReward is called without a token from
        // PrefsUtils.
        EventTracker.trackFetch("", getPageName(), "额外奖励");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.app_bar_back) {
            onBackPressed();
        }
    }

    public String getPageName() {
        return "ExtraAwardActivity";
    }

    /**
     * onPause and onResume pass the same page label to AnalyticsAgent, so keep the two strings
     * identical.
     */
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("额外奖惩页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("额外奖惩页");
        AnalyticsAgent.onResume(this);
    }
}
