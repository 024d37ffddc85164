/*
 * Shows an earnings notice built from three intent extras: the shop name, the count of completed
 * orders and a tip amount. Tapping the background mask, tapping the submit button or pressing back
 * all go through onBackPressed, which simply finishes the screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyEarnActivity extends WindBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earn);

        String shop = getIntent().getStringExtra("shop_name");
        // A missing count falls back to 0, so the line reads as zero completed orders rather than
        // failing.
        int orderCount = getIntent().getIntExtra("order_count", 0);
        double tip = getIntent().getDoubleExtra("tip", 0);

        TextView shopNameTv = (TextView) findViewById(R.id.shop_name_tv);
        shopNameTv.setText(shop);
        TextView orderCountTv = (TextView) findViewById(R.id.order_count_tv);
        orderCountTv.setText("成功完成" + orderCount + "单");
        TextView tipTv = (TextView) findViewById(R.id.tip_tv);
        // The double is turned into text by string concatenation, so a tip of 12.5 shows "12.5"
        // and a whole value such as 3 shows "3.0".
        tipTv.setText(tip + "");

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
