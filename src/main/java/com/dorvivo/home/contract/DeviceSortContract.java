/*
 * View and presenter pair for the device sort screen: the presenter reads the saved order for one
 * room or for all devices and hands the list to the view, and it saves a reordered list. A
 * negative room id means all devices in both presenter calls.
 */
package com.dorvivo.home.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 设备排序：全部设备或某个房间的设备按当前顺序列出，拖动后保存新顺序
 */
public interface DeviceSortContract {

    interface View extends IView {
        void onGetAllSortedDevice(List<Device> result);
    }

    interface Ptr extends IPresenter {
        /**
         * @param roomId 小于 0 时为全部设备
         */
        void queryAllSortDevice(int roomId);

        /**
         * 保存 devices 的顺序为该房间（小于 0 时为全部设备）的顺序
         */
        void commitSort(int roomId, List<Device> devices);
    }
}
