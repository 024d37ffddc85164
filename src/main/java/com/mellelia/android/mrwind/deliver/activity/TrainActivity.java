/*
 * Hosts a TrainListFragment as the whole screen and reports resume and pause to AnalyticsAgent.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.fragment.TrainListFragment;

public class TrainActivity extends WindBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrainListFragment fragment = new TrainListFragment();
        // No layout is set; the fragment replaces whatever sits in the window's content root, so
        // it fills the activity.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }
}
