/*
 * Shows an incoming group-booking offer from a shop and lets the courier accept or refuse it.
 * onCreate reads the shop id, group number, shop name and deadline from the launching intent,
 * announces and displays the shop name, and starts a countdown toward the deadline measured
 * against the synced clock. Accept and refuse both post the stored shopId with the saved token,
 * while queryGroupStatus uses groupNum instead. Results go to callback objects that receive this
 * activity. finish() cancels the countdown so it does not keep running after the page closes.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.EventTracker;
import com.mellelia.android.mrwind.deliver.util.Notifier;

public class NotifyNewOrderActivity extends WindBaseActivity implements View.OnClickListener {

    SharedPrefsUtil sharedPrefs;
    private String shopId;
    /**
     * Holds the started timer so finish() can cancel it; it stays null if onCreate never reaches
     * the timer start, which is why finish() checks for null.
     */
    private CountDownTimer countDownTimer;
    private String groupNum;

    public String getPageName() {
        return "NotifyNewOrderActivity";
    }

    @Override
    public void finish() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keep this label identical to the one in onResume so the start and end events refer to
        // the same page.
        AnalyticsAgent.onPageEnd("新预约推送页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("新预约推送页");
        AnalyticsAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreate reach this switch; any other id falls
        // through with no action.
        switch (v.getId()) {
            case R.id.btn_next:
                adoptOrder();
                break;
            case R.id.btn_refuse_order:
                refuseOrder();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_new_order);
        sharedPrefs = new SharedPrefsUtil(this, "win_shared");
        shopId = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_ID");
        groupNum = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_GROUP_NUM");
        String shopName = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_SHOP_NAME");
        // If the shop name extra is missing, string concatenation yields the text "null" followed
        // by the suffix, and setText below receives null.
        Notifier.getInstance(this).announce(shopName + "喊你接单啦");
        ((TextView) findViewById(R.id.tv_shop_name)).setText(shopName);
        findViewById(R.id.btn_refuse_order).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        String timeStr = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TIME");
        // Remaining time is the deadline in milliseconds minus the synced now. A deadline 90000 ms
        // ahead gives 90000, and a deadline already past gives a negative value that is passed to
        // the timer unchanged.
        long countDown = TimeUtil.convertToMills(timeStr) - TimeUtil.getSyncedNow(this);
        // start() returns the same timer, so the field holds the running instance that finish()
        // later cancels.
        countDownTimer = new OrderCountDownTimer(this, countDown, 10000L).start();
    }

    /**
     * 接收预约
     */
    private void adoptOrder() {
        // The progress dialog is cancelable and is shown before the request goes out; nothing in
        // this method dismisses it.
        showProgressDialog("提交中...", true);
        AdoptGroupCallback adoptGroupCallback = new AdoptGroupCallback(this);
        EventTracker.trackAction("", getPageName(), "接预约");
        ApiClient.getInstance(this).adoptGroup(PrefsUtils.getToken(this), shopId, adoptGroupCallback);
    }

    private void refuseOrder() {
        showProgressDialog("提交中...", true);
        RefuseGroupCallback refuseGroupCallback = new RefuseGroupCallback(this);
        EventTracker.trackAction("", getPageName(), "拒绝预约");
        ApiClient.getInstance(this).refuseGroup(PrefsUtils.getToken(this), shopId, refuseGroupCallback);
    }

    /**
     * Back presses are swallowed, so the offer cannot be dismissed with the back key; the page
     * closes only through finish().
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Package-private so other classes in this package can ask for the group's status. It looks
     * the group up by groupNum, unlike accept and refuse, which send shopId, and it shows no
     * progress dialog.
     */
    final void queryGroupStatus() {
        GroupStatusCallback groupStatusCallback = new GroupStatusCallback(this);
        EventTracker.trackRequest("", getPageName(), "预约状态");
        ApiClient.getInstance(this).groupStatus(PrefsUtils.getToken(this), groupNum, groupStatusCallback);
    }

}
