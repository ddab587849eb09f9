/*
 * Screen that only sets its layout and the title "网关二维码"; its other lifecycle hooks are empty.
 */
package com.dorvivo.mine;

import android.os.Bundle;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 网关二维码（从关于页进入）
 */
public class GwQrCodeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_simple);
        setTitle("网关二维码");
    }

    @Override
    protected void initView() {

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
