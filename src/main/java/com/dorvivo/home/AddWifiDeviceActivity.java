/*
 * Shows the simple layout under the add-WiFi-device title. Its view, listener, refresh and release
 * hooks are all empty.
 */
package com.dorvivo.home;

import android.os.Bundle;

import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 添加 WiFi 设备（添加设备界面“背景音乐 WIFI”的去处）
 */
public class AddWifiDeviceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_simple);
        setTitle(R.string.app_add_wifi_device);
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
