/*
 * Shows JournalFragment as the whole screen, replacing whatever sits in android.R.id.content, and
 * forwards pause and resume to AnalyticsAgent without a page label.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.fragment.JournalFragment;

public class JournalActivity extends WindBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment is created on every onCreate, including recreation after a configuration
        // change.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new JournalFragment()).commit();
    }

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
}
