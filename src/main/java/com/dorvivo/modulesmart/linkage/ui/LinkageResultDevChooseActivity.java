/*
 * Device chooser for linkage actions that narrows the inherited DeviceChooseActivity through
 * isValid.
 */
package com.dorvivo.modulesmart.linkage.ui;

import com.fentezo.baselib.beans.Device;
import com.dorvivo.modulesmart.common.DeviceChooseActivity;

/**
 * describe: 联动执行设备选择界面
 */
public class LinkageResultDevChooseActivity extends DeviceChooseActivity {

    @Override
    protected boolean isValid(Device device) {
        // Checks run in order. An "AC gateway" device is rejected if either of its two ids is -1,
        // then devices without linkage-result support are rejected. Multi-status devices are
        // accepted even if already chosen; others are accepted only when their id is not in
        // choseDeviceIds.
        if ("AC gateway".equals(device.getProductType())) {
            if (device.getAcGWOutId() == -1 || device.getAcGwId() == -1) {
                return false;
            }
        }
        if (!device.isSupportLinkageResult()) {
            return false;
        }
        if (device.isSupportMultiStatus()) {
            return true;
        }
        return !choseDeviceIds.contains(device.getDeviceId());
    }

    private void isSupportLinkageResult(Device device) {
    }

    @Override
    protected boolean showSceneInRoom() {
        return true;
    }
}
