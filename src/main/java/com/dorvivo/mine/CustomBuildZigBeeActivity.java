/*
 * Screen that only sets its layout and the title "自定义组网"; its other lifecycle hooks are empty.
 */
package com.dorvivo.mine;

import android.os.Bundle;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 自定义组建 ZigBee 网络（设备管理页标题连击进入）
 */
public class CustomBuildZigBeeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_simple);
        setTitle("自定义组网");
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
