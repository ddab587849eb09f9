/*
 * Couples the screens that add, edit or delete an air-conditioner unit under a gateway with their
 * presenter. Each operation has a view callback for when it starts and one for when it completes;
 * a completed add hands back the created Device.
 */
package com.dorvivo.product.acgateway.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 空调分机编辑：名称、房间、室外机与室内机地址，删除
 */
public interface ACExtEditContract {

    interface View extends IView {
        void onDeviceAddRequest();

        void onDeviceAdd(Device device);

        void onDeviceDelReq();

        void onDeviceDel();

        void onDeviceEditReq();

        void onDeviceCommit();
    }

    interface Ptr extends IPresenter {
        void editDevice(Device device);

        void delDevice(int deviceId);

        /**
         * 在空调网关（parentDeviceId）下添加分机；members 不为空时为空调组（地址为 -1）的成员
         */
        void addDevice(String name, String roomName, String productType, int parentDeviceId, int outAcId, int acExtId, List<Device> members);
    }
}
