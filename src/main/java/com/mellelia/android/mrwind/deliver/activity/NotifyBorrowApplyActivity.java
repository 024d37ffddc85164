/*
 * Shows a borrow-request dialog screen. onCreate finds the content text view, registers the mask,
 * apply and deny buttons with onClick, then reads the launching intent. Tapping the mask or the
 * deny button goes through onBackPressed, which finishes the activity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyBorrowApplyActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {

    private TextView tv_borrow_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_borrow_apply);
        initCustom();
        initListener();
        initDatas();
    }

    private void initDatas() {
        getIntent();
    }

    /**
     * Back simply finishes, so the mask, the deny button and the system back key all close the
     * screen the same way.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.mask) {
            onBackPressed();
        }

        else if (id == R.id.btn_deny) {
            onBackPressed();
        }
    }

    @Override
    public void initCustom() {
        tv_borrow_content = (TextView) findViewById(R.id.tv_borrow_content);
    }

    @Override
    public void initListener() {
        findViewById(R.id.mask).setOnClickListener(this);
        findViewById(R.id.btn_apply).setOnClickListener(this);
        findViewById(R.id.btn_deny).setOnClickListener(this);
    }
}
