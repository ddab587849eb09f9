/*
 * Couples the air-conditioner group edit screen and its presenter. The presenter reads the stored
 * member ids of a group, submits the group Device together with a new member id list, and deletes
 * a device by id. The view hears when the edit or delete starts and when it is done.
 */
package com.dorvivo.product.acgateway.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 空调组编辑：名称、房间与组成员（device_list）一起提交，删除空调组
 */
public interface ACBatchEditContract {

    interface View extends IView {
        void onDeviceEditReq();

        void onDeviceCommit();

        void onDeviceDelReq();

        void onDeviceDel();
    }

    interface Ptr extends IPresenter {
        /**
         * 本地保存的组成员设备 id
         */
        List<Integer> queryMemberIds(int deviceId);

        /**
         * ACBatchEditActivity calls this only after checking that the name and room are set and
         * that memberIds is not empty.
         */
        void editBatch(Device device, List<Integer> memberIds);

        void delDevice(int deviceId);
    }
}
