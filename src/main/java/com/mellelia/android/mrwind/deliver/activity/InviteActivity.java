/*
 * Shows InvitationFragment as the whole screen and forwards pause and resume to AnalyticsAgent.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.analytics.agent.AnalyticsAgent;
import com.mellelia.android.mrwind.deliver.fragment.InvitationFragment;

public class InviteActivity extends WindBaseFragmentActivity {

    /**
     * The screen's content is InvitationFragment placed into android.R.id.content. This activity sets
     * no layout of its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InvitationFragment inviteFragment = new InvitationFragment();
        // commit queues the transaction rather than running it at once, so the fragment is
        // attached after onCreate returns.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, inviteFragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only the activity-level calls are made here; no page label is started or ended, unlike
        // the single-screen activities with their own layouts.
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }
}
