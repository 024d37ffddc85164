/*
 * Pairs a ViewPager with a row of text tabs built at runtime: there is one tab per adapter page,
 * each tab click moves the pager, and each page change dims every tab except the selected one. The
 * starting page comes from an intent extra.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.InvitationFragmentPagerAdapter;

/**
 * Invitations: page 0 invites a rider, page 1 a shop. The extra MODE picks the page shown first.
 */
public class InvitationActivity extends WindBaseFragmentActivity {

    /**
     * These constants double as page indexes passed straight to setCurrentItem.
     */
    public static final int MODE_DELIVER = 0;
    public static final int MODE_SHOP = 1;

    private ViewPager vp_content;
    private LinearLayout ll_tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation);
        vp_content = (ViewPager) findViewById(R.id.vp_content);
        ll_tabs = (LinearLayout) findViewById(R.id.ll_tabs);

        InvitationFragmentPagerAdapter adapter = new InvitationFragmentPagerAdapter(getSupportFragmentManager());
        vp_content.setAdapter(adapter);
        for (int i = 0; i < adapter.getCount(); i++) {
            // A final copy of the loop index, so each anonymous click listener keeps its own page.
            final int position = i;
            TextView tab = new TextView(this);
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 16, 0, 16);
            tab.setTextColor(getResources().getColor(R.color.white));
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vp_content.setCurrentItem(position);
                }
            });
            // A width of 0 with weight 1 gives every tab an equal share of the row.
            ll_tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        vp_content.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        int mode = getIntent().getIntExtra("com.mellelia.mrwind.EXTRA_MODE", MODE_DELIVER);
        // Any value other than MODE_SHOP, including a missing or unknown extra, opens page 0.
        vp_content.setCurrentItem(mode == MODE_SHOP ? MODE_SHOP : MODE_DELIVER);
        // Sets the tab alpha for the starting page directly instead of relying on the page
        // listener.
        selectTab(vp_content.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < ll_tabs.getChildCount(); i++) {
            // The selected tab gets full opacity and the rest 0.6; with two tabs and position 1,
            // tab 0 gets 0.6 and tab 1 gets 1.
            ll_tabs.getChildAt(i).setAlpha(i == position ? 1f : 0.6f);
        }
    }
}
