/*
 * Shows the name of a teammate who has joined, taken from the "name" extra. The mask, the submit
 * button and back all finish the screen through onBackPressed.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyTeammateJoinActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teammate_join);

        String name = getIntent().getStringExtra("name");
        TextView name_tv = (TextView) findViewById(R.id.name_tv);
        name_tv.setText(name);

        findViewById(R.id.mask).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both taps share the back path, so any extra work added to onBackPressed applies to
            // all three ways out.
            case R.id.mask:
                onBackPressed();
                break;
            case R.id.submit_btn:
                onBackPressed();
                break;
        }
    }

}
