/*
 * Adds a bound-device row to the base edit screen. Once the views are set up, it asks the
 * presenter for the current binding and shows the bound device's name, or 未绑定 when there is none.
 * Tapping the row opens a curtain list or a light list for rebinding, and the row is updated from
 * the name that list returns.
 */
package com.dorvivo.product.common;

import android.content.Intent;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.dorvivo.R;
import com.dorvivo.product.windowcovercontroller.CurtainListActivity;
import com.dorvivo.product.windowcovercontroller.LightListActivity;

/**
 * 控制器（窗帘控制器、灯光开关）的编辑界面：在基础编辑上显示并更换所绑定的设备。
 * 窗帘控制器到 CurtainListActivity 选窗帘，灯光开关到 LightListActivity 选灯，绑定成功返回 2000 和 "bindDeviceName"。
 */
public class DeviceEditWithBindActivity extends BaseDeviceEditActivity {
    /**
     * Request code that tells the binding list's result apart from any other result reaching
     * onActivityResult.
     */
    private static final int REQUEST_BIND = 1001;

    private TextView mTvBindDevice;

    @Override
    public void setContentView(int layoutResID) {
        // Whatever layout id is passed in, this layout with the bind row is loaded instead.
        super.setContentView(R.layout.app_activity_device_edit_bind);
    }

    @Override
    protected void initView() {
        mTvBindDevice = findViewById(R.id.tv_bind_device);
        super.initView();
        if (device != null) {
            // Skipped when the base screen has no device; the answer comes back later through
            // onBindDeviceInfo.
            getPresenter().queryBindDevice(deviceId);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        findViewById(R.id.ll_bind_device).setOnClickListener(v -> toBindList());
    }

    private void toBindList() {
        // Only the curtain controller product type goes to the curtain list; every other type goes
        // to the light list.
        Class<?> cls = "Window Covering Controller".equals(device.getProductType())
                ? CurtainListActivity.class : LightListActivity.class;
        Intent intent = new Intent(this, cls);
        intent.putExtra("deviceId", deviceId);
        startActivityForResult(intent, REQUEST_BIND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a valid result for this request touches the row; a missing name falls back to 未绑定,
        // the same default used when no device is bound.
        if (requestCode == REQUEST_BIND && !resultDataInValid(resultCode, data)) {
            setTextValue(mTvBindDevice, data.getStringExtra("bindDeviceName"), "未绑定");
        }
    }

    @Override
    public void onBindDeviceInfo(int bindDeviceId) {
        // -1 means unbound. A bound id that the local database cannot find also ends up showing
        // 未绑定.
        Device bindDevice = bindDeviceId == -1 ? null : getPresenter().queryDevice(bindDeviceId);
        setTextValue(mTvBindDevice, bindDevice == null ? null : bindDevice.getDeviceName(), "未绑定");
    }
}
