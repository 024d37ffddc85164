/*
 * Lists candidate complaint targets of one category for the caller to pick from. The mode extra
 * selects both the title and the target type sent to the server. The list is paged: pull-down
 * reloads from page 1, pull-up requests with the current page, and ComplaintObjectCallback handles
 * each response. The adapter reports a selection through enableSubmit, and submit returns the
 * selected object's name and id with RESULT_OK.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.stats.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.ComplaintObjectAdapter;
import com.mellelia.android.mrwind.deliver.adapter.ObjectAdapterListener;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.mellelia.android.mrwind.deliver.model.ComplaintObject;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;

public class ComplaintObjectActivity extends WindBaseActivity implements View.OnClickListener, ObjectAdapterListener, OnRefreshListener2 {

    /**
     * 0 means couriers, 1 means merchants and any other value means managers; it defaults to 0
     * when the intent carries no mode.
     */
    int mode;
    PullToRefreshListView listView;
    ComplaintObjectAdapter adapter;
    Button submitButton;
    /**
     * The page number sent with each request, starting at 1; loadObjects only resets it and never
     * advances it.
     */
    int page = 1;

    private SharedPrefsUtil prefs;

    /**
     * 网络拉取投诉对象数据
     *
     * @param loadMore 为false时从第一页重新加载
     */
    private void loadObjects(boolean loadMore) {
        // A fresh load resets to page 1, while a load-more request sends the page unchanged; the
        // callback learns which kind it was through loadMore.
        if (!loadMore) page = 1;

        showProgress("获取中...", true);
        ComplaintObjectCallback callback = new ComplaintObjectCallback(this, loadMore);
        String userId = prefs.getStringSP("userId", "");
        // For example, mode 2 gives "manager". The fixed "mrwind" argument before the type is sent
        // regardless of mode, and Constant.PAGE_COUNT sets the page size.
        String type = mode == 0 ? "mrwind" : mode == 1 ? "windthunder" : "manager";
        ApiClient.getService(this)
                .complaintObject(PrefsUtils.getToken(this), userId, "mrwind", type, page, Constant.PAGE_COUNT, callback);
        EventTracker.trackPage("", getPageName(), "投诉对象");
    }

    /**
     * 拉取用户信息
     */
    private void loadUser(String userId) {
        UserLookupCallback callback = new UserLookupCallback(this, userId);
        ApiClient.getUserService(this)
                .user(userId, callback);
    }

    /**
     * 确认选择对象
     */
    private void confirmSelection() {
        // Reads the adapter's current selection; the name and id extras use the keys
        // ComplaintActivity reads in onActivityResult.
        ComplaintObject object = adapter.getSelectedObject();
        Intent intent = new Intent();
        intent.putExtra("com.mellelia.mrwind.EXTRA_NAME", object.getName());
        intent.putExtra("com.mellelia.mrwind.EXTRA_ID", object.getId());
        setResult(RESULT_OK, intent);
        finish();
    }

    public String getPageName() {
        return "ComplaintObjectActivity";
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        loadObjects(false);
    }

    @Override
    public void enableSubmit() {
        submitButton.setEnabled(true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        loadObjects(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.submit:
                confirmSelection();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_object);

        prefs = new SharedPrefsUtil(this, "win_shared");

        mode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", 0);
        findViewById(R.id.back).setOnClickListener(this);
        String title = mode == 0 ? "投诉飞鸟" : mode == 1 ? "投诉商家" : "投诉配送经理";
        ((TextView) findViewById(R.id.title)).setText(title);

        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new ComplaintObjectAdapter(this, mode);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setOnRefreshListener(this);
        // BOTH enables both gestures, which are routed to onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(Mode.BOTH);

        submitButton = (Button) findViewById(R.id.submit);
        submitButton.setOnClickListener(this);

        // The first page is requested as soon as the screen is created.
        loadObjects(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("投诉对象页");
        AnalyticsAgent.endSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("投诉对象页");
        AnalyticsAgent.startSession(this);
    }
}
