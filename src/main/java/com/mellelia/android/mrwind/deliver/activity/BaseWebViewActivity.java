/*
 * Displays a web page whose URL and title come from intent extras, with JavaScript and a wide
 * viewport enabled. A progress bar stays visible until the first onPageFinished callback from
 * MyWebViewClient hides it. The toolbar back button behaves like the system back key.
 */
package com.mellelia.android.mrwind.deliver.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mellelia.android.mrwind.deliver.R;

public class BaseWebViewActivity extends WindBaseActivity {

    private WebView wv_content;
    private TextView tv_title;
    private ProgressBar pb_loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_webview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        String title = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_TITLE");
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText(title);

        pb_loading = (ProgressBar)findViewById(R.id.pb_loading);

        String url = getIntent().getStringExtra("com.mellelia.mrwind.EXTRA_URL");
        wv_content = (WebView)findViewById(R.id.wv_content);
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
        // URLs to an external browser.
        wv_content.setWebViewClient(new MyWebViewClient());
        wv_content.setHorizontalScrollBarEnabled(false);//隐藏水平滚动条
        WebSettings webSettings = wv_content.getSettings();
        webSettings.setUseWideViewPort(true);// 使用宽视口
        //启用 JavaScript
        webSettings.setJavaScriptEnabled(true);
        wv_content.loadUrl(url);
    }

    /**
     * Reacts only to page completion. Once the bar is hidden, later page loads do not show it
     * again.
     */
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
