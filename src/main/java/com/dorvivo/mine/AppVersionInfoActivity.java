/*
 * Shows the app's version notes as a remote HTML page in a WebView. A loading indicator is shown
 * when a page starts and hidden when it finishes. If the main page fails to load, the bundled
 * local fail page replaces it. The page is loaded once from initView, and the other lifecycle
 * hooks are empty.
 */
package com.dorvivo.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentezo.uilibs.activity.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorvivo.R;

public class AppVersionInfoActivity extends BaseActivity {
    private WebView mWebView;
    private AVLoadingIndicatorView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_app_version_info);
        setTitle(R.string.app_version_info);
    }

    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.load_view);

        mWebView = findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also fires for the fallback page, whose own onPageFinished hides the indicator
                // again.
                mLoadingView.show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This overload also fires for failed subresources, so only main-frame errors
                // replace the whole page with the bundled fail page.
                if (request.isForMainFrame()) {
                    view.loadUrl("file:///android_asset/www/fail.html");
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Always fetches from the network, so a cached copy never hides newer notes.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl("https://pm.vendor.example/app/info/version/version-info_android_zh-cn.html");
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
