package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.e.a.b_2;
import com.mellelia.android.mrwind.deliver.fragment.InviteFragment;

public class InviteActivity extends BaseFragmentActivity {

    /**
     * The screen's content is InviteFragment placed into android.R.id.content. This activity sets
     * no layout of its own.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InviteFragment inviteFragment = new InviteFragment();
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, inviteFragment).commit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        b_2.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.b(this);
    }
}
