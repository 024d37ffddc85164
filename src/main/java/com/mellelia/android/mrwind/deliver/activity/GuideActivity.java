/*
 * Shows a swipeable guide: a ViewPager whose pages are fragments supplied by GuidePagerAdapter
 * through the support fragment manager.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.adapter.GuidePagerAdapter;

public class GuideActivity extends WindBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ViewPager vp_content = (ViewPager) findViewById(R.id.vp_content);
        vp_content.setAdapter(new GuidePagerAdapter(getSupportFragmentManager()));
    }
}
