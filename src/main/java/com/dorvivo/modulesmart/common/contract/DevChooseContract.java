/*
 * Contract for picking devices and scenes grouped by room. The view first gets the sorted rooms,
 * then the devices and scenes that belong to none of those rooms, which form the "other" group.
 */
package com.dorvivo.modulesmart.common.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 设备/情景模式选择：按房间列出，不在任何房间的归入“其他”
 */
public interface DevChooseContract {

    interface View extends IView {
        /**
         * @param roomList 按房间排序的房间，各自带上房间内的设备和场景
         */
        void onQueriedAllSortedRoom(List<Room> roomList);

        /**
         * Receives the devices found by queryOutOfRoomDevices.
         */
        void onQueryOtherRoomDevices(List<Device> deviceList);

        /**
         * Receives the scenes whose room id matches none of the given rooms.
         */
        void onQueryOtherRoomScenes(List<Scene> sceneList);
    }

    interface Ptr extends IPresenter {
        void queryAllSortedRoom();

        /**
         * 不在 roomList 中任何房间的设备
         */
        void queryOutOfRoomDevices(List<Room> roomList);

        /**
         * 不在 roomList 中任何房间的场景
         */
        void queryOutOfRoomScenes(List<Room> roomList);
    }
}
