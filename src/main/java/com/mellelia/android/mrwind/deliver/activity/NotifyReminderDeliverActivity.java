/*
 * Shows a reminder that a shop is pressing for its delivery. initCustom fills in the shop line and
 * initListener wires the mask and the submit button. Both run after setContentView because they
 * look up views in that layout. Every exit path ends up calling finish.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyReminderDeliverActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_deliver);

        initCustom();
        initListener();
    }

    @Override
    public void initCustom() {
        String shopName = getIntent().getStringExtra("shopName");

        // The shop line is made visible only when a non-empty name was passed; otherwise the view
        // keeps whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(shopName)) {
            TextView shop_name_tv = (TextView) findViewById(R.id.shop_name_tv);
            shop_name_tv.setVisibility(View.VISIBLE);
            shop_name_tv.setText(shopName + "催单啦");
        }
    }

    @Override
    public void initListener() {
        findViewById(R.id.mask).setOnClickListener(this);
        findViewById(R.id.submit_btn).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                finish();
                break;
            case R.id.mask:
                // Tapping the mask goes through onBackPressed, so mask, button and back key all
                // close the screen the same way.
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
