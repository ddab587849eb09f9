/*
 * Loads one of two fixed URLs in a WebView, chosen by the int extra "type", and sends back presses
 * through the page history before leaving the screen.
 */
package com.dorvivo.login;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentezo.baselib.constants.BwUrlConstants;
import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 协议页面："type" 为 1 打开用户协议，为 2 打开隐私政策
 */
public class WebViewActivity extends BaseActivity {

    private WebView mWebView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is 1, so a missing extra or any value other than 2 opens the user agreement.
        int type = getIntent().getIntExtra("type", 1);
        if (type == 2) {
            url = BwUrlConstants.URL_PRIVACY;
            setTitle("隐私政策");
        } else {
            url = BwUrlConstants.URL_USER_AGREEMENT;
            setTitle("用户协议");
        }
        setContentView(R.layout.app_activity_webview);
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.web_view);
        // 页面内的链接仍在本页打开
        mWebView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {
        // Relies on mWebView having been set by initView before this runs.
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page history first, and leaves the screen only when there is no
        // earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void releaseResources() {
        // After destroy the WebView must not be used again.
        mWebView.destroy();
    }
}
