/*
 * Contract for binding a device to a controller. The presenter loads candidate devices by product
 * type and sends the bind request, reporting the list, the request start and the gateway's
 * acceptance to the view.
 */
package com.dorvivo.product.windowcovercontroller.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 控制器绑定：列出可绑定的设备，把选中的设备绑定到控制器
 */
public interface ControllerBindContract {

    interface View extends IView {
        void onDeviceList(List<Device> deviceList);

        /**
         * 绑定请求发出前
         */
        void onControlBindReq();

        /**
         * 网关已接受绑定
         *
         * @param deviceId 控制器 id
         * @param status   0 成功
         */
        void onControlBind(int deviceId, int status);
    }

    /**
     * Bind failures and timeouts reach the view through its inherited IView callbacks, not through
     * onControlBind.
     */
    interface Ptr extends IPresenter {
        /**
         * 本地数据库中这些产品类型的设备，结果回调 onDeviceList
         */
        void getDeviceListByType(String... productTypes);

        void bindDevice(int controllerId, int bindDeviceId);
    }
}
