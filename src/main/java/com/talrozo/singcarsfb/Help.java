package com.talrozo.singcarsfb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one help page: the address comes in the "http" extra and the screen title in "title".
 */
public class Help extends Activity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWebView = new WebView(this);
        // With a WebViewClient set, links open inside this view instead of an outside browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);

        Intent intent = getIntent();
        if (intent.getStringExtra("title") != null) {
            setTitle(intent.getStringExtra("title"));
        }
        // Without an "http" extra the page stays blank.
        if (intent.getStringExtra("http") != null) {
            mWebView.loadUrl(intent.getStringExtra("http"));
        }
    }
}
