/*
 * Each Ptr request is answered on the View by a started callback and then a result:
 * getDeviceStatus by onQueryDeviceStatus and onGetDeviceStatus, and controlThermostat by onControl
 * and onControlSuccess.
 */
package com.dorvivo.product.thermostat.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 恒温器控制（温控器界面与三合一面板的空调、地暖页）：查询状态，发送开关、锁、模式、风速、温度
 */
public interface ThermostatControlContract {

    interface View extends IView {
        void onQueryDeviceStatus();

        void onGetDeviceStatus(DeviceStatusInfo info);

        void onControl();

        /**
         * 网关已收到控制，界面等该设备的状态上报再刷新
         */
        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        void getDeviceStatus(int deviceId);

        void controlThermostat(DeviceStatusInfo info);
    }
}
