/*
 * Declares a fresh-air screen that queries device status and sends control commands. A start
 * callback and a result callback come back for each.
 */
package com.dorvivo.product.freshair.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 新风控制（HV355、HV332 与三合一面板的新风页）：查询状态，发送风速、开关、锁
 */
public interface FreshAirContract {

    interface View extends IView {
        /**
         * Called before the status request is sent; onGetDeviceStatus follows when a reply
         * arrives.
         */
        void onQueryDeviceStatus();

        void onGetDeviceStatus(DeviceStatusInfo info);

        /**
         * Called before a control command is sent; onControlSuccess follows when it is
         * acknowledged.
         */
        void onControl();

        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        void getDeviceStatus(int deviceId);

        /**
         * 发送控制命令（fan_mode、lock_mode）
         */
        void controlFreshAir(DeviceStatusInfo info);
    }
}
