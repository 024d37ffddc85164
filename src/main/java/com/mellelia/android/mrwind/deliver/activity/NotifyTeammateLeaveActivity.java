/*
 * Tells the user about leaving a team, showing the team name from the intent. It also wipes the
 * stored team details at creation time, and then lets the mask, the button or back close the
 * screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

public class NotifyTeammateLeaveActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teammate_leave);

        String team_name = getIntent().getStringExtra("team_name");
        TextView team_name_tv = (TextView) findViewById(R.id.team_name_tv);
        team_name_tv.setText(team_name);

        // The team type, name and id in the "win_shared" preferences are set to empty strings as
        // soon as the screen is created, before any tap. Simply showing this notice is therefore
        // enough to clear the stored team.
        SharedPrefsUtil sharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        sharedPrefsUtil.setStringSP("team_type", "");
        sharedPrefsUtil.setStringSP("team_name", "");
        sharedPrefsUtil.setStringSP("team_id", "");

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
            case R.id.mask:
                onBackPressed();
                break;
            case R.id.submit_btn:
                onBackPressed();
                break;
        }
    }
}
