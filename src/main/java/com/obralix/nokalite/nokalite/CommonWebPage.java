/*
 * Reads the title, address and optional form body from the launching intent. It shows the title in
 * the top bar and loads the address in a WebView with JavaScript on. The back icon closes the
 * screen.
 */
package com.obralix.nokalite.nokalite;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obralix.nokalite.common.base.BaseActivity;

/**
 * A web page in the app (agreement, privacy, web pay): loads "webview_url", posting
 * "webview_postdata" when there is any, under the title "webview_title" ("NO_TITLE": none). Pay
 * pages talk back through PayJsInterface.
 */
public class CommonWebPage extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_web;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void initView() {
        String title = getIntent().getStringExtra("webview_title");
        String url = getIntent().getStringExtra("webview_url");
        String postData = getIntent().getStringExtra("webview_postdata");
        ((TextView) findViewById(R.id.tv_center)).setText("NO_TITLE".equals(title) ? "" : title);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Page scripts reach PayJsInterface under the JavaScript name "android".
        webView.addJavascriptInterface(new PayJsInterface(webView), "android");
        if (TextUtils.isEmpty(postData)) {
            webView.loadUrl(url);
        } else {
            // The post data is sent as the request body, encoded with the platform default
            // charset.
            webView.postUrl(url, postData.getBytes());
        }
    }
}
