/*
 * Hub screen. onCreate first compares the stored guide version with Constant.GUIDE_VERSION and,
 * when the stored one is lower, redirects to GuideStepActivity in forced mode and finishes before
 * any layout is built. Otherwise it builds one TextView tab per adapter page in ll_tabs and links
 * tab clicks and page changes in both directions. It then requests the rider's status and writes
 * it to the "win_shared" preferences. Jumps, clicks and network steps are all reported to Monitor
 * under getContainerName().
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.WindMainFragmentPagerAdapter;
import com.mellelia.android.mrwind.deliver.model.AuthenticationStatus;
import com.mellelia.android.mrwind.deliver.processor.GetUserAuthenticationStatus;
import com.mellelia.android.mrwind.deliver.processor.ProcessorCallback;
import com.mellelia.android.mrwind.deliver.util.Constant;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

import java.util.List;

/**
 * The hub: hosts the four tabs of WindMainFragmentPagerAdapter (announcements, delivery shops, me,
 * invitations), stores the rider's audit status that push and position upload depend on, and shows
 * the forced guide once per guide version.
 */
public class WindMainActivity extends WindBaseFragmentActivity implements MonitorInfo {

    private SharedPrefsUtil mSharedPrefsUtil;
    private ViewPager vp_content;
    private LinearLayout ll_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This one preferences file holds both the guide version read below and the two status
        // strings written by getAuthenticationStatus.
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");

        // The guide's last step stores its version and returns through WindStartLogicActivity,
        // which opens this screen again.
        if (mSharedPrefsUtil.getIntSP("has_shown_guide_version", 0) < Constant.GUIDE_VERSION) {
            Monitor.jump("", getContainerName(), "GuideStepActivity");
            Intent intent = new Intent(this, GuideStepActivity.class);
            intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", GuideStepActivity.MODE_FORCE);
            startActivity(intent);
            // finish and return skip setContentView, so on this pass no tabs are built and no
            // status request is made.
            finish();
            return;
        }

        setContentView(R.layout.activity_wind_main);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);

        final WindMainFragmentPagerAdapter adapter = new WindMainFragmentPagerAdapter(getSupportFragmentManager(), this);
        vp_content.setAdapter(adapter);
        // Allowing as many offscreen pages as there are pages keeps every tab's fragment alive
        // once created, instead of tearing it down when it goes out of range.
        vp_content.setOffscreenPageLimit(adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // The index is copied into a final local so each anonymous click listener keeps its
            // own position.
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            // setPadding takes pixels, so these 8s are not scaled for screen density.
            tab.setPadding(0, 8, 0, 8);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, adapter.getIconResId(i), 0, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Monitor.click("tab", getContainerName(), adapter.getPageTitle(position).toString());
                    vp_content.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 gives each tab an equal share of ll_tabs.
            ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // Swipes and tab clicks both end up in onPageSelected, which keeps the tabs' selected
        // state in step with the pager.
        vp_content.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener does not fire for the initial page, so the first tab is marked here.
        selectTab(0);

        getAuthenticationStatus();
    }

    private void selectTab(int position) {
        for (int i = 0; i < ll_tabs.getChildCount(); i++) {
            ll_tabs.getChildAt(i).setSelected(i == position);
        }
    }

    private void getAuthenticationStatus() {
        Monitor.networkGet("", getContainerName(), "获取审核状态");
        new GetUserAuthenticationStatus(this, null, new ProcessorCallback<AuthenticationStatus>() {
            @Override
            public void onSucess(int return_code, List<AuthenticationStatus> data) {
            }

            @Override
            public void onSucess(int return_code, AuthenticationStatus data) {
                Monitor.callbackSuccess("", getContainerName(), return_code, "获取审核状态");
                // A null reply leaves any statuses stored earlier in place.
                if (data != null) {
                    mSharedPrefsUtil.setStringSP("wind_status", data.getStatus());
                    mSharedPrefsUtil.setStringSP("check_status", data.getCheck_status());
                }
            }

            @Override
            public void onFail(String error_code) {
                // Failures are only reported to Monitor; the stored statuses stay as they were.
                Monitor.callbackFailure("", getContainerName(), error_code, "获取审核状态");
            }
        }, AuthenticationStatus.class).process();
    }

    @Override
    public String getContainerName() {
        return "WindMainActivity";
    }
}
