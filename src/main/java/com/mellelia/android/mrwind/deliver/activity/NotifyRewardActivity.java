/*
 * Shows a penalty or reward notice read from the intent: a type flag, a whole amount in yuan and a
 * reason text. initCustom picks the title wording from the flag, and initListener makes the mask,
 * the submit button and back all finish the screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyRewardActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward);

        initCustom();
        initListener();
    }

    @Override
    public void initCustom() {
        // Both the type and the amount default to 0, so a bare intent produces a penalty title
        // with 0 yuan.
        int punishType = getIntent().getIntExtra("punishType", 0);
        int amount = getIntent().getIntExtra("amount", 0);
        String reason = getIntent().getStringExtra("reason");

        TextView title_tv = (TextView) findViewById(R.id.title_tv);

        // Only a type of exactly 0 gives the minus-sign penalty title; any other value, such as 1
        // or -1, gives the plus-sign reward title.
        if (punishType == 0) {
            title_tv.setText("处罚 - " + amount + " 元");
        } else {
            title_tv.setText("奖励 + " + amount + " 元");
        }

        TextView detail_tv = (TextView) findViewById(R.id.detail_tv);
        // The reason goes in as given; a null extra leaves the detail view empty.
        detail_tv.setText(reason);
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
                onBackPressed();
                break;
            case R.id.mask:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
