/*
 * Presenter for the sort screen. It reads the saved device order for all devices or for one room
 * through BwSDK's device module and posts the list, a failure or a timeout to the view with
 * notifyUi. commitSort writes a new order and gives no callback.
 */
package com.dorvivo.home.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.home.contract.DeviceSortContract;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备排序：顺序保存在本地的排序表（全部设备一张、各房间一张），首页按它排列
 */
public class DeviceSortPtr extends BasePresenter<DeviceSortContract.View> implements DeviceSortContract.Ptr {

    public DeviceSortPtr(DeviceSortContract.View view) {
        super(view);
    }

    @Override
    public void queryAllSortDevice(int roomId) {
        // One listener serves both branches, so the view gets the same callbacks whichever order
        // is read.
        IDeviceQueryListener listener = new IDeviceQueryListener() {
            @Override
            public void onDeviceList(List<Device> devices) {
                notifyUi(() -> getView().onGetAllSortedDevice(devices));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        };
        // Any negative room id selects the all-devices order; room id 0 is treated as a room.
        if (roomId < 0) {
            BwSDK.getDeviceModule().querySortedAllDeviceList(listener);
        } else {
            BwSDK.getDeviceModule().querySortedInRoomDeviceList(roomId, listener);
        }
    }

    @Override
    public void commitSort(int roomId, List<Device> devices) {
        // 复制一份，界面之后再拖动不影响这次保存
        List<Device> sorted = new ArrayList<>(devices);
        if (roomId < 0) {
            BwSDK.getDeviceModule().sortAllDevice(sorted);
        } else {
            BwSDK.getDeviceModule().sortDeviceInRoom(roomId, sorted);
        }
    }
}
