/*
 * Shows a device's on/off state and load power, read from the "state" and "power" fields of its
 * cached status. The device comes from the launching intent. refreshUi reads the cache afresh each
 * time instead of keeping its own copy, and it runs again whenever a control module reports a
 * state change for this device.
 */
package com.dorvivo.product.common;

import android.os.Bundle;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;

import java.text.DecimalFormat;

/**
 * 用电信息：插座、空调控制器的开关状态和当前负载功率（"power" 为千分之一千瓦），随状态上报刷新。
 * 打开时带 "device"。
 */
public class PowerInfoActivity extends BaseActivity {
    private Device device;
    private TextView mTvState;
    private TextView mTvPower;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent must carry "device", since the title line dereferences it straight away.
        device = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_power_info);
        setTitle(device.getDeviceName());
    }

    @Override
    protected void initView() {
        mTvState = findViewById(R.id.tv_state);
        mTvPower = findViewById(R.id.tv_power);
    }

    @Override
    protected void initListener() {

    }

    /**
     * 没有上报过状态时按关闭、0KW 显示；1200 显示为 "1.200KW"
     */
    @Override
    protected void refreshUi() {
        DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
        JsonObject status = statusInfo == null ? null : statusInfo.getDeviceStatus();
        JsonElement state = status == null ? null : status.get("state");
        JsonElement power = status == null ? null : status.get("power");
        // Only the exact string "on" counts as open; any other value, or a missing status or key,
        // shows 已关闭.
        mTvState.setText(state != null && "on".equals(state.getAsString()) ? "已打开" : "已关闭");
        int pow = power == null ? 0 : power.getAsInt();
        // pow * 0.001 converts the reading to kilowatts with three decimals, so 1200 gives 1.200KW
        // and a missing value gives 0.000KW.
        mTvPower.setText(new DecimalFormat("0.000").format(pow * 0.001) + "KW");
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // getNeedDeviceReport narrows the report to this device; a non-null result means the
        // report concerns this screen.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)
                && getNeedDeviceReport(jsonData, device.getDeviceId()) != null) {
            // The report callback may run off the main thread, so the redraw is posted to it.
            runOnUiThread(this::refreshUi);
        }
    }
}
