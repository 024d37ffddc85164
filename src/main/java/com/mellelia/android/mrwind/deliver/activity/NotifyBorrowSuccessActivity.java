/*
 * Shows a borrow-success dialog screen. onCreate finds the content text view, registers the mask
 * and submit button with onClick, then reads the launching intent. Either tap calls onBackPressed,
 * which finishes the activity, so both dismiss the screen.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class NotifyBorrowSuccessActivity extends WindBaseActivity implements StandardWorkActivity, View.OnClickListener {

    private TextView tv_borrow_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notify_borrow_success);
        initCustom();
        initListener();
        initDatas();
    }

    private void initDatas() {
        getIntent();
    }

    /**
     * Finishes directly, so the system back key, the mask and the submit button all leave the
     * screen in the same way.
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

        else if (id == R.id.btn_submit) {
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
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }
}
