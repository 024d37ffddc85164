/*
 * Shows a dismiss-or-act notice whose title and message come from intent string extras. The cancel
 * button only closes the screen; the submit button first launches an optional Intent carried in
 * the extras and then closes. Back is swallowed, so a button tap is the only way out of this
 * screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyCommonActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_common);

        // title
        String title = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TITLE");
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(title);

        // msg
        String msg = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_MSG");
        TextView tv_msg = (TextView) findViewById(R.id.tv_msg);
        tv_msg.setText(msg);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * Left empty on purpose: the system back key does nothing here, so the user has to pick cancel
     * or submit.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                finish();
                break;
            case R.id.btn_submit:
                // The follow-up Intent is optional; when it is absent, submit behaves just like
                // cancel and only finishes this screen.
                Intent intent = getIntent().getParcelableExtra("com.mellelia.mrwind.EXTRA_INTENT");
                if (intent != null) {
                    startActivity(intent);
                }
                finish();
                break;
        }
    }
}
