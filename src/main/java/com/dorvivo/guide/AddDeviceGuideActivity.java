/*
 * Shows a device pairing guide in a WebView from the app's bundled assets, picking the page
 * content by the zigbeeId intent extra, which is passed as a type query parameter. A loading
 * indicator is shown when each page starts and hidden when it finishes, and any load error
 * replaces the page with a bundled failure page. The add button moves on to
 * AddZigBeeDeviceActivity.
 */
package com.dorvivo.guide;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.fentezo.uilibs.activity.BaseActivity;
import com.wang.avi.AVLoadingIndicatorView;
import com.dorvivo.R;
import com.dorvivo.home.AddZigBeeDeviceActivity;

public class AddDeviceGuideActivity extends BaseActivity {

    private WebView mWebView;
    private AVLoadingIndicatorView mLoadingView;
    private Button mBtnAdd;

    private int typeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so typeId is already set if the base class builds the views
        // during that call; a missing extra gives -1.
        typeId = getIntent().getIntExtra("zigbeeId", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_add_device_guide);
        setTitle("入网引导");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mLoadingView = findViewById(R.id.load_view);
        mBtnAdd = findViewById(R.id.btn_add);
        mWebView = findViewById(R.id.web_view);
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingView.show();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // This also fires for sub-resource failures, so a single missing asset swaps the
                // whole guide for the fail page.
                view.loadUrl("file:///android_asset/www/fail.html");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mLoadingView.hide();
            }
        });
        // Example: zigbeeId 7 loads guide.html?type=7, and a missing extra loads
        // guide.html?type=-1.
        String loadUrl = "file:///android_asset/guide/guide.html?type="+typeId;
        mWebView.loadUrl(loadUrl);
    }

    @Override
    protected void initListener() {
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAddActivity();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    private void toAddActivity(){
        Intent intent = new Intent(AddDeviceGuideActivity.this,AddZigBeeDeviceActivity.class);
        startActivity(intent);
        // Finishing here removes the guide from the back stack, so pressing back on the add screen
        // does not return to it.
        finish();
    }
}
