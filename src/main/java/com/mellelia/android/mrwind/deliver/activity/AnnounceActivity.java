/*
 * Hosts AnnounceFragment as the whole window content and reports pause and resume to analytics,
 * without the page names the other screens send.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.fragment.AnnounceFragment;

public class AnnounceActivity extends WindBaseFragmentActivity {
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnnounceFragment announceFragment = AnnounceFragment.newInstance();
        // Runs on every creation, so after recreation any restored fragment is replaced by a new
        // one.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, announceFragment).commit();
    }
}
