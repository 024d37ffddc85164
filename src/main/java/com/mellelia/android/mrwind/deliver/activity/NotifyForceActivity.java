/*
 * Shows a notice with a title, a message and a formatted date, all taken from intent extras. It
 * then locks the screen behind a 30-second countdown drawn in an asset font. The submit area gets
 * its click listener only when the countdown finishes, so before then tapping it does nothing. The
 * timer is held in a field so that onDestroy can stop it.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.TimeUtil;

public class NotifyForceActivity extends WindBaseActivity implements View.OnClickListener {

    private TextView tv_counter;
    private RelativeLayout rl_submit;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_force);

        // title
        String title = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TITLE");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        // msg
        String msg = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_MSG");
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setText(msg);

        // time
        String time = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TIME");
        TextView tv_time = (TextView) findViewById(R.id.tv_time);
        tv_time.setText(TimeUtil.formatTo(time, "yyyy年MM月dd日"));

        // Both views are kept in fields because the timer callbacks update them later, after
        // onCreate has returned.
        rl_submit = (RelativeLayout) findViewById(R.id.rl_submit);
        tv_counter = (TextView) findViewById(R.id.tv_counter);

        // set typeface
        Typeface typeface = Typeface.createFromAsset(getAssets(), "QuartzRegular.ttf");
        tv_counter.setTypeface(typeface);

        // 30,000 ms in total with a tick every 1,000 ms.
        mTimer = new CountDownTimer(1000 * 30, 1000) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds left, rounded down by integer division: 29,500 ms shows as 29.
                int time = (int) (millisUntilFinished / 1000);
                tv_counter.setText(time + "");
            }

            public void onFinish() {
                tv_counter.setVisibility(View.INVISIBLE);
                // Only at this point can the user dismiss the screen; onClick handles rl_submit
                // alone and finishes.
                rl_submit.setOnClickListener(NotifyForceActivity.this);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they don't go on updating views of an activity that has been
        // destroyed.
        mTimer.cancel();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_submit:
                finish();
                break;
        }
    }
}
