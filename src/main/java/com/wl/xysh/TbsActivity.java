/*
 * Shows an attachment page: it sets the fixed title, wires the back arrow to close the screen,
 * then loads the "url" extra in the X5 WebView with JavaScript on.
 */
package com.wl.xysh;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.wl.xysh.base.BaseActivity;

/**
 * Shows an attachment (the "url" extra) in the X5 WebView that MyApplication initialises.
 */
public class TbsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs);
        ((TextView) findViewById(R.id.tv_title)).setText("附件");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Setting a client keeps the page's navigations inside this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
