package com.dorvivo.home;

import android.os.Bundle;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 添加 ZigBee 设备（入网引导页“添加”按钮的去处）
 */
public class AddZigBeeDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_simple);
        setTitle(R.string.add_device);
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
