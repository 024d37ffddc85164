package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.e.a.b_2;
import com.mellelia.android.mrwind.deliver.fragment.TrainListFragment;

public class TrainActivity extends WindBaseFragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrainListFragment fragment = new TrainListFragment();
        // The fragment goes straight into android.R.id.content, so this activity sets no layout of
        // its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        b_2.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b_2.a(this);
    }
}
