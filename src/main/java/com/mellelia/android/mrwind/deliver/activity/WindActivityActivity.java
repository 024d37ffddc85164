/*
 * Lists activities fetched from ApiClient in a PullToRefreshListView whose adapter also handles
 * item taps. Both pull directions and the first load in onCreate go through loadActivities. It
 * shows a progress dialog and hands the reply to a WindActivityListHandler, which is told whether
 * the load came from the footer.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.WindActivityAdapter;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

/**
 * Activity list that can be pulled at both ends. Pulling down reloads from page 1; pulling up loads
 * using the current page value.
 */
public class WindActivityActivity extends WindBaseActivity implements View.OnClickListener, OnRefreshListener2 {
    PullToRefreshListView listView;
    WindActivityAdapter adapter;

    @Override
    public String getPageName() {
        return "WindActivitiesActivity";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadActivities(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadActivities(true);
    }

    /**
     * Starts at 1 and is set back to 1 by each pull-down. Nothing in this class advances it, so a
     * pull-up sends whatever value it currently holds.
     */
    int page = 1;

    private void loadActivities(boolean isFooter) {
        this.showProgressDialog("获取中...",true);
        if (!isFooter) {
            page = 1;
        }
        WindActivityListHandler handler = new WindActivityListHandler(this, isFooter);
        // Requests ten items for the current page with the saved token. The progress dialog shown
        // above is not dismissed anywhere in this class.
        ApiClient.getInstance(this).activity(PrefsUtils.getToken(this), true, page, 10, handler);
        EventTracker.trackLoad("", getPageName(), "活动列表");
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.main_header_back) {
            onBackPressed();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        findViewById(R.id.main_header_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.main_header_title)).setText("活动浏览");
        listView = (PullToRefreshListView) findViewById(R.id.ad_list);
        adapter = new WindActivityAdapter(this);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, so both OnRefreshListener2 callbacks can fire.
        listView.setMode(Mode.BOTH);
        listView.setOnItemClickListener(adapter);
        listView.setOnRefreshListener(this);
        // The initial load always starts from page 1.
        loadActivities(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("活动列表页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("活动列表页");
        AnalyticsAgent.onPause(this);
    }
}
