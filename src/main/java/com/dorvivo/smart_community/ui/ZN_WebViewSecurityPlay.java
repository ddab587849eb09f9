/*
 * Shows the monitoring playback page at the URL passed in the 'url' extra inside a WebView. The
 * URL is read in onCreate and loaded in refreshUi, and the WebView is paused, resumed and
 * destroyed along with the activity.
 */
package com.dorvivo.smart_community.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 监控播放：在网页中打开监控的播放地址 "url"
 */
public class ZN_WebViewSecurityPlay extends BaseActivity {

    private WebView mWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra("url");
        setContentView(R.layout.dorvivo_activity_webview_security_play);
        setTitle("监控播放");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        WebSettings settings = mWebView.getSettings();
        // 播放页靠脚本加载视频，并且打开即播放
        settings.setJavaScriptEnabled(true);
        // Turns on DOM storage and lays the page out at its own viewport width, zoomed out to fit
        // the screen.
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void releaseResources() {
        mWebView.destroy();
    }
}
