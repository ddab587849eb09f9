/*
 * View and presenter contract for listing the devices that can serve as linkage conditions.
 */
package com.dorvivo.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 联动条件设备选择
 */
public interface LinkageConditionDevContract {

    interface View extends IView {
        /**
         * @param devices 可作为联动条件的设备
         */
        void onGetConditionDevice(List<Device> devices);
    }

    interface Ptr extends IPresenter {
        /**
         * The result arrives through onGetConditionDevice.
         */
        void queryConditionDevice();
    }
}
