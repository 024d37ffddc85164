package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;

import com.e.a.b_2;
import com.mellelia.android.mrwind.deliver.fragment.JournalFragment;

public class JournalActivity extends WindBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen's content is JournalFragment placed into android.R.id.content. This activity
        // sets no layout of its own.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new JournalFragment()).commit();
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
