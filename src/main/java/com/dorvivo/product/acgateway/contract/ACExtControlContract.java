/*
 * Couples the single air-conditioner control screen and its presenter: the presenter queries a
 * device's status by id and sends a full DeviceStatusInfo as the control command. The view hears
 * when the query or control starts, gets the status read, and hears about a successful control.
 */
package com.dorvivo.product.acgateway.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 空调分机控制：查询状态，发送开关、模式、风速、温度
 */
public interface ACExtControlContract {

    interface View extends IView {
        void onQueryDeviceStatus();

        /**
         * 查询到的状态，查询失败时不回调
         */
        void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo);

        void onControl();

        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        void getDeviceStatus(int deviceId);

        void controlACExt(DeviceStatusInfo deviceStatusInfo);
    }
}
