/*
 * Base for placeholder device screens. It resolves the device from the intent, either as a
 * parcelled Device or as an id looked up in the device module. It then sets the title and fills in
 * the screen, device and room names. Subclasses supply only the screen name.
 */
package com.dorvivo.product.common;

import android.os.Bundle;
import android.widget.TextView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseActivity;
import com.dorvivo.R;

/**
 * 只作为跳转目标的设备界面：标题为设备名称，显示界面名称、设备名称和所在房间。
 * 打开时带 "device"（Device）或 "deviceId"，都没有时只显示界面名称。
 */
public abstract class SimpleDeviceActivity extends BaseActivity {
    protected Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        // The id lookup runs only when no Device was parcelled; with neither extra, device stays
        // null, and every later use checks for that.
        if (device == null && getIntent().hasExtra("deviceId")) {
            device = BwSDK.getDeviceModule().queryDevice(getIntent().getIntExtra("deviceId", -1));
        }
        setContentView(R.layout.app_activity_simple_device);
        // Without a device, the title falls back to the screen name.
        setTitle(device == null ? getScreenName() : device.getDeviceName());
    }

    /**
     * 界面名称
     */
    protected abstract String getScreenName();

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_screen_name)).setText(getScreenName());
        // Null is passed when there is no device, so setTextValue shows its empty form for both
        // name rows.
        setTextValue(findViewById(R.id.tv_device_name), device == null ? null : device.getDeviceName());
        setTextValue(findViewById(R.id.tv_room_name), device == null ? null : device.getRoomName());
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
