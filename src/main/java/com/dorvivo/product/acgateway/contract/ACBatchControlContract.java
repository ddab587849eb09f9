/*
 * Couples the batch air-conditioner control screen and its presenter: the presenter reads the
 * status of one device by id and sends a DeviceStatusInfo as a control. The view is called when a
 * query or a control starts, with the status read, and on control success.
 */
package com.dorvivo.product.acgateway.contract;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 空调批量控制：查询成员状态，向空调组发送控制
 */
public interface ACBatchControlContract {

    interface View extends IView {
        void onQueryDeviceStatus();

        void onGetDeviceStatus(DeviceStatusInfo statusInfo);

        void onControl();

        void onControlSuccess();
    }

    interface Ptr extends IPresenter {
        void getDeviceStatus(int deviceId);

        void controlACExt(DeviceStatusInfo statusInfo);
    }
}
