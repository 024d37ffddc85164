/*
 * Shows one blog post in a WebView, taking the title and URL from the launching intent and again
 * from any new intent delivered to a running instance. Each load resets the stored blog_count to
 * 0, and back returns to BlogActivity.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;
import com.mellelia.android.mrwind.deliver.util.Monitor;
import com.mellelia.android.mrwind.deliver.util.MonitorInfo;
import com.mellelia.android.mrwind.deliver.util.SharedPrefsUtil;

public class BlogDetailActivity extends WindBaseActivity implements MonitorInfo {
    private TextView tv_title;
    private ProgressBar pb_loading;
    private WebView wv_content;

    private SharedPrefsUtil mSharedPrefsUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog_detail);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        mSharedPrefsUtil = new SharedPrefsUtil(this, "win_shared");
        tv_title = (TextView) findViewById(R.id.tv_title);
        pb_loading = (ProgressBar) findViewById(R.id.pb_loading);
        wv_content = (WebView) findViewById(R.id.wv_content);
        // With a WebViewClient set, tapped links load inside this WebView instead of an external
        // browser, and onPageFinished hides the loading bar.
        wv_content.setWebViewClient(new MyWebViewClient());
        wv_content.setHorizontalScrollBarEnabled(false);
        WebSettings settings = wv_content.getSettings();
        // Wide viewport makes the page follow its viewport meta tag, and JavaScript is enabled for
        // the page's scripts.
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);

        applyData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        applyData(intent);
    }

    @Override
    public void onBackPressed() {
        Monitor.jump("", getContainerName(), "BlogActivity");
        // CLEAR_TOP reuses an existing BlogActivity and removes this screen from above it, so back
        // leads to the list; the list's own back then goes to the main screen.
        Intent intent = new Intent(this, BlogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public String getContainerName() {
        return "BlogDetailActivity";
    }


    private void applyData(Intent intent) {
        mSharedPrefsUtil.setIntSP("blog_count", 0);
        // A missing extra yields null, which leaves the title empty.
        String title = intent.getStringExtra("com.mellelia.mrwind.EXTRA_TITLE");
        tv_title.setText(title);
        String url = intent.getStringExtra("com.mellelia.mrwind.EXTRA_URL");
        wv_content.loadUrl(url);
    }


    class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (pb_loading != null) {
                pb_loading.setVisibility(View.GONE);
            }
        }


    }
}
