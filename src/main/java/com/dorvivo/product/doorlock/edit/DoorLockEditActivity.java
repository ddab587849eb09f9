/*
 * Reuses the base device edit screen with a door-lock layout. That layout adds a user row which
 * opens DoorLockUserListActivity with the device id, name and model.
 */
package com.dorvivo.product.doorlock.edit;

import android.content.Intent;

import com.dorvivo.R;
import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 门锁的编辑界面：基础设备编辑，另有“门锁用户”一行进入用户列表
 */
public class DoorLockEditActivity extends BaseDeviceEditActivity {

    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is ignored, so every call inflates the door-lock layout and the
        // ll_door_lock_user row looked up in initListener exists.
        super.setContentView(R.layout.app_activity_door_lock_edit);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // super.initListener runs first so the base screen's own listeners are still set up.
        findViewById(R.id.ll_door_lock_user).setOnClickListener(v -> toUserList());
    }

    private void toUserList() {
        Intent intent = new Intent(this, DoorLockUserListActivity.class);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("deviceName", device.getDeviceName());
        intent.putExtra("deviceModel", device.getDeviceModel());
        startActivity(intent);
    }
}
