/*
 * Shows a menu of handbook entries. The two rule entries open fixed pages in BaseWebViewActivity
 * with a title, and the guide entry opens GuideStepActivity in just-show mode. Each entry click
 * except back is logged through Monitor before navigating.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;

public class HandbookActivity extends WindBaseActivity implements View.OnClickListener, MonitorInfo {

    /**
     * Fixed pages opened by showWebView for the matching menu entries.
     */
    private static final String SERVICE_RULES = "http://company.example/mobile/01.html";
    private static final String MANAGE_RULES = "http://company.example/mobile/02.html";
    private static final String GUIDE = "http://company.example/templates/tutorial/03.html";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handbook);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_service_rules).setOnClickListener(this);
        findViewById(R.id.ll_manage_rules).setOnClickListener(this);
        findViewById(R.id.ll_guide).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.ll_service_rules) {
            Monitor.click("ll_service_rules", getContainerName(), "查看示例公司服务规范");
            showWebView("示例公司服务规范", SERVICE_RULES);
        } else if (id == R.id.ll_manage_rules) {
            Monitor.click("ll_manage_rules", getContainerName(), "查看示例公司管理条例");
            showWebView("示例公司管理条例", MANAGE_RULES);
        } else if (id == R.id.ll_guide) {
            Monitor.click("ll_guide", getContainerName(), "查看配送教程");
            Intent intent = new Intent(HandbookActivity.this, GuideStepActivity.class);
            // Just-show mode lets the user leave the guide with back, unlike the forced mode.
            intent.putExtra("com.mellelia.mrwind.EXTRA_MODE", GuideStepActivity.MODE_JUST_SHOW);
            startActivity(intent);
        }
    }

    @Override
    public String getContainerName() {
        return "HandbookActivity";
    }

    /**
     * The extra keys here must match the ones BaseWebViewActivity reads for its title and URL.
     */
    private void showWebView(String title, String url) {
        Intent intent = new Intent(HandbookActivity.this, BaseWebViewActivity.class);
        intent.putExtra("com.mellelia.mrwind.EXTRA_TITLE", title);
        intent.putExtra("com.mellelia.mrwind.EXTRA_URL", url);
        startActivity(intent);
    }
}
