/*
 * Defines the view and presenter pair for one device screen: Ptr methods start a status query or a
 * control send, and View gets a callback before each request and another carrying the reply
 * string.
 */
package com.dorvivo.product.zigbeeMusic.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface ZigBeeMusicContract
{
    interface View extends IView
    {
        void onQueryDeviceStatus();

        void onQueryBack(String controlResult);

        void onControlReq();

        void onControlCallBack(String controlResult);
    }

    interface Ptr extends IPresenter
    {
        void queryStatus(int deviceId);

        void controlDevice(DeviceStatusInfo deviceStatusInfo);

        void controlDeviceWithoutResp(DeviceStatusInfo deviceStatusInfo);
    }
}
