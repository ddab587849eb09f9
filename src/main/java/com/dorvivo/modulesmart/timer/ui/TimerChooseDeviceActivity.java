/*
 * Filters the shared device chooser for timer instructions. An AC gateway with either id equal to
 * -1 is hidden, and so is a device without timer support. A multi-status device is always offered,
 * while any other device is offered only if its id is not already chosen.
 */
package com.dorvivo.modulesmart.timer.ui;

import com.fentezo.baselib.beans.Device;
import com.dorvivo.modulesmart.common.DeviceChooseActivity;

/**
 * 定时指令选择
 */
public class TimerChooseDeviceActivity extends DeviceChooseActivity {

    @Override
    protected boolean isValid(Device device) {
        //云网关判断
        if ("AC gateway".equals(device.getProductType())) {
            if (device.getAcGWOutId() == -1 || device.getAcGwId() == -1) {
                return false;
            }
        }
        //是否显示
        if (!device.isSupportTimer())
            return false;
        // A multi-status device skips the duplicate check, so it can be added to one timer more
        // than once.
        if(device.isSupportMultiStatus()){
            return true;
        }
        return !choseDeviceIds.contains(device.getDeviceId());
    }

    @Override
    protected boolean showSceneInRoom() {
        return true;
    }
}
