/*
 * Fetches one event by the id passed in the launching intent, renders it, and lets the user mark
 * interest, withdraw interest or join. The request starts from onCreate, and refreshView then
 * fills the page from the activity field and picks one of three bottom panels to show. Joining
 * branches on the event type. Offline events open a bottom dialog built from cached profile
 * values. Online events start JoinOnlineActivityActivity for a result under request code 1, and
 * onActivityResult swaps the action panel for the joined panel when that result is OK. Each
 * network action shows a loading indicator and logs an event under getPageName.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.model.ActivityModel;
import com.mellelia.android.mrwind.deliver.model.JoinActivity;
import com.mellelia.android.mrwind.deliver.server.ApiClient;
import com.mellelia.android.mrwind.deliver.util.CustomUtils;
import com.mellelia.android.mrwind.deliver.util.PrefsUtils;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;
import com.mellelia.android.mrwind.deliver.util.EventTracker;

public class ActivityDetailActivity extends WindBaseActivity implements View.OnClickListener {
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPageEnd("活动详情页");
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onPageStart("活动详情页");
        AnalyticsAgent.onResume(this);
    }

    /**
     * Package-visible and only read in this class; refreshView and the address and join clicks
     * dereference it, so it must be set before they run.
     */
    ActivityModel activity;
    private String activityId;
    /**
     * Opened on the win_shared preferences file, from which the offline-join dialog reads the
     * user's name, phone and city.
     */
    private SharedPrefsUtil sharedPrefs;
    LinearLayout partInLayout;
    LinearLayout actionLayout;
    private LinearLayout closedLayout;
    LinearLayout interestButtonLayout;
    LinearLayout interestedLayout;
    private LinearLayout joinLayout;
    private View mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_detail);
        sharedPrefs = new SharedPrefsUtil(this, "win_shared");
        // Passed unchanged to every request this screen sends, and to the online join screen.
        activityId = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_ID");
        this.findViewById(R.id.text_back).setOnClickListener(this);
        ((TextView) this.findViewById(R.id.text_title)).setText("活动详情");
        closedLayout = (LinearLayout) this.findViewById(R.id.statement_closed_layout);
        partInLayout = (LinearLayout) this.findViewById(R.id.statement_part_in_layout);
        actionLayout = (LinearLayout) this.findViewById(R.id.action_layout);
        interestButtonLayout = (LinearLayout) this.findViewById(R.id.interest_button_layout);
        interestedLayout = (LinearLayout) this.findViewById(R.id.interested_layout);
        joinLayout = (LinearLayout) this.findViewById(R.id.join_button);
        mapView = this.findViewById(R.id.map_view);
        loadDetail();
    }

    final void refreshView() {
        this.findViewById(R.id.scroll_view).setVisibility(View.VISIBLE);
        String imgUrl = activity.getImg();
        ImageView imgView = (ImageView) findViewById(R.id.activity_img);
        DisplayMetrics metrics = new DisplayMetrics();
        getContext().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Image height is half the screen width, giving a 2:1 box; on a 1080-pixel-wide screen it
        // is 540 pixels tall.
        imgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.widthPixels / 2));
        CustomUtils.loadImage(imgView, imgUrl);
        ((TextView) findViewById(R.id.subject)).setText(activity.getSubject());
        TextView timeText = (TextView) findViewById(R.id.time_text);
        String startTime = activity.getStart_time();
        String endTime = activity.getEnd_time();
        // A same-day event shows only the time for its end, e.g. 05-01 09:00 - 18:00. An event
        // spanning days repeats the date on both ends and uses a double dash.
        timeText.setText(TimeUtil.isSameDay(startTime, endTime) ? TimeUtil.formatTo(startTime, "MM-dd HH:mm") + " - " + TimeUtil.formatTo(endTime, "HH:mm") : (TimeUtil.formatTo(startTime, "MM-dd HH:mm") + " -- " + TimeUtil.formatTo(endTime, "MM-dd HH:mm")));
        TextView typeText = (TextView) findViewById(R.id.activity_type);
        TextView addressText = (TextView) findViewById(R.id.delivery_address_text);
        // Any type other than OFFLINE is treated as online. Only offline events give the address
        // text a click listener, which opens the map.
        if (activity.getType().equals("OFFLINE")) {
            typeText.setText("线下活动");
            typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_map, 0, 0, 0);
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(activity.getAddress());
            addressText.setOnClickListener(this);
        } else {
            typeText.setText("线上活动");
            typeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_tap4join, 0, 0, 0);
        }
        // Closed takes precedence over joined, and joined over the action panel, so only one of
        // the three is made visible per call.
        if (activity.isIs_close()) {
            closedLayout.setVisibility(View.VISIBLE);
        } else if (activity.isPart_in()) {
            partInLayout.setVisibility(View.VISIBLE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
            // Interested users see the interested layout, which withdraws interest when tapped;
            // others see the interest button. The count goes into whichever of the two is shown.
            if (activity.isInterested()) {
                interestButtonLayout.setVisibility(View.GONE);
                interestedLayout.setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.interested_text)).setText("感兴趣 " + activity.getInterest_count() + " 人");
            } else {
                ((TextView) findViewById(R.id.interest)).setText("感兴趣 " + activity.getInterest_count() + " 人");
            }
            // Listeners are attached only in this branch, so closed or joined events have no
            // active interest or join controls.
            interestedLayout.setOnClickListener(this);
            interestButtonLayout.setOnClickListener(this);
            joinLayout.setOnClickListener(this);
        }
        ((TextView) findViewById(R.id.description)).setText(Html.fromHtml(activity.getDescription()));
    }

    private void loadDetail() {
        showLoading("获取中...", true);
        ActivityDetailCallback cb = new ActivityDetailCallback(this);
        ApiClient.getInstance(this).activityDetail(PrefsUtils.getToken(this), activityId, cb);
        EventTracker.logEvent("", getPageName(), "活动详情");
    }

    private void submitInterest() {
        showLoading("提交中...", true);
        InterestCallback cb = new InterestCallback(this);
        ApiClient.getInstance(this).interestActivity(PrefsUtils.getToken(this), activityId, cb);
        EventTracker.logClick("", getPageName(), "感兴趣");
    }

    private void submitIndifference() {
        showLoading("提交中...", true);
        IndifferenceCallback cb = new IndifferenceCallback(this);
        ApiClient.getInstance(this).indifferenceActivity(PrefsUtils.getToken(this), activityId, cb);
        EventTracker.logClick("", getPageName(), "不感兴趣");
    }

    /**
     * Page label passed to every EventTracker call in this class.
     */
    public String getPageName() {
        return "ActivityDetailActivity";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the online join started from onClick; the panels are swapped
        // locally without reloading the detail.
        if (resultCode == RESULT_OK && requestCode == 1) {
            actionLayout.setVisibility(View.GONE);
            partInLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_back:
                onBackPressed();
                break;
            case R.id.delivery_address_text:
                mapView.setVisibility(View.VISIBLE);
                // The address string is passed as both arguments, and the map view is made visible
                // before it is located.
                locationToMap(activity.getAddress(), activity.getAddress(), mapView);
                break;
            case R.id.interest_button_layout:
                submitInterest();
                break;
            case R.id.interested_layout:
                submitIndifference();
                break;
            case R.id.join_button:
                // Offline joins show a confirmation dialog first; online joins go to their own
                // screen and report back through onActivityResult.
                if (activity.getType().equals("OFFLINE")) {
                    showUserInfoDialog();
                } else {
                    Intent intent = new Intent(this, JoinOnlineActivityActivity.class);
                    intent.putExtra("com.mellelia.mrwind.EXTRA_ID", activityId);
                    startActivityForResult(intent, 1);
                }
                break;
        }
    }

    /**
     * Holds the dialog shown for offline joins; each showUserInfoDialog call replaces it.
     */
    AlertDialog userInfoDialog;

    private void showUserInfoDialog() {
        // The labels come from cached preferences, not from the server, so they show whatever was
        // last stored under user_name, userTel and city.
        userInfoDialog = CustomUtils.createDialog(this, R.layout.dialog_user_info_hint, R.style.DialogInOutAnimation, false, Gravity.BOTTOM);
        ((TextView) userInfoDialog.findViewById(R.id.real_name_text)).setText("姓名: " + sharedPrefs.getStringSP("user_name", ""));
        ((TextView) userInfoDialog.findViewById(R.id.tel_text)).setText("号码: " + sharedPrefs.getStringSP("userTel", ""));
        ((TextView) userInfoDialog.findViewById(R.id.delivery_address_text)).setText("所在地: " + sharedPrefs.getStringSP("city", ""));
        View.OnClickListener listener = new UserInfoDialogListener(this);
        // The same listener object is attached to both the cancel and confirm buttons.
        userInfoDialog.findViewById(R.id.cancel).setOnClickListener(listener);
        userInfoDialog.findViewById(R.id.confirm_button).setOnClickListener(listener);
    }

    final void joinActivity() {
        showLoading("提交中...", true);
        JoinActivityCallback cb = new JoinActivityCallback(this);
        // The body is a freshly constructed JoinActivity with no field set here, so the event is
        // identified only by activityId.
        ApiClient.getInstance(this).joinActivity(PrefsUtils.getToken(this), activityId, new JoinActivity(), cb);
        EventTracker.logClick("", getPageName(), "参加活动");
    }
}
