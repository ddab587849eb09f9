/*
 * Presenter that builds the room-grouped device and scene lists from local SDK data.
 * queryAllSortedRoom loads the rooms, orders them and fills each room's device and scene lists
 * before sending them to the view. The two out-of-room queries take that room list and return what
 * falls outside it: scenes are filtered here by room id, while devices are filtered by the device
 * module. The DeviceListener base class relays failures and timeouts to the view.
 */
package com.dorvivo.modulesmart.common.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.common.contract.DevChooseContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备/情景模式选择：全部读本地数据库
 */
public class DevChoosePtr extends BasePresenter<DevChooseContract.View> implements DevChooseContract.Ptr {

    public DevChoosePtr(DevChooseContract.View view) {
        super(view);
    }

    /**
     * 房间按房间排序：有排序记录的在前，其余按房间 id；每个房间带上排序后的设备和房间内的场景
     */
    @Override
    public void queryAllSortedRoom() {
        // Sorting works on a new list, so the list returned by the room module keeps its own
        // order.
        final List<Room> rooms = new ArrayList<>(BwSDK.getRoomModule().queryAllRoomFromDb());
        final Map<Integer, Integer> sortMap = new HashMap<>();
        for (Room room : rooms) {
            // A sort value of -1 means the room has no sort record, so the room stays out of
            // sortMap.
            int sort = BwSDK.getRoomModule().queryRoomSortId(room.getRoomId());
            if (sort != -1) {
                sortMap.put(room.getRoomId(), sort);
            }
        }
        // Rooms with a sort record come first, in ascending sort order, then the rest by room id.
        // Example: room 5 (sort 2), room 3 (sort 0), and rooms 9 and 4 (no sort) come out as 3, 5,
        // 4, 9.
        Collections.sort(rooms, new Comparator<Room>() {
            @Override
            public int compare(Room o1, Room o2) {
                Integer s1 = sortMap.get(o1.getRoomId());
                Integer s2 = sortMap.get(o2.getRoomId());
                if (s1 != null && s2 != null) return Integer.compare(s1, s2);
                if (s1 != null) return -1;
                if (s2 != null) return 1;
                return Integer.compare(o1.getRoomId(), o2.getRoomId());
            }
        });
        // Scenes are read once and split by room id in the loop below, rather than queried once
        // per room.
        List<Scene> scenes = allScenes();
        for (final Room room : rooms) {
            // Each room's devices are set inside this callback. The rooms are sent to the view
            // right after this loop, so a room's device list is in place only if its callback has
            // run by then.
            BwSDK.getDeviceModule().querySortedInRoomDeviceList(room.getRoomId(), new DeviceListener() {
                @Override
                public void onDeviceList(List<Device> devices) {
                    room.setDeviceList(devices);
                }
            });
            List<Scene> roomScenes = new ArrayList<>();
            for (Scene scene : scenes) {
                // A scene matching no room is left out here and picked up by queryOutOfRoomScenes.
                if (scene.getRoomId() == room.getRoomId()) {
                    roomScenes.add(scene);
                }
            }
            room.setSceneList(roomScenes);
        }
        notifyUi(() -> getView().onQueriedAllSortedRoom(rooms));
    }

    @Override
    public void queryOutOfRoomDevices(List<Room> roomList) {
        List<Integer> roomIds = roomIds(roomList);
        // One listener serves both branches and forwards the list as received.
        DeviceListener listener = new DeviceListener() {
            @Override
            public void onDeviceList(List<Device> devices) {
                notifyUi(() -> getView().onQueryOtherRoomDevices(devices));
            }
        };
        // 没有房间时全部设备都在“其他”里
        if (roomIds.isEmpty()) {
            BwSDK.getDeviceModule().querySortedExceptParentDeviceList(listener);
        } else {
            BwSDK.getDeviceModule().queryDeviceOutOfRooms(roomIds, listener);
        }
    }

    @Override
    public void queryOutOfRoomScenes(List<Room> roomList) {
        List<Integer> roomIds = roomIds(roomList);
        List<Scene> result = new ArrayList<>();
        for (Scene scene : allScenes()) {
            // With an empty or null room list, every scene counts as outside any room.
            if (!roomIds.contains(scene.getRoomId())) {
                result.add(scene);
            }
        }
        notifyUi(() -> getView().onQueryOtherRoomScenes(result));
    }

    private static List<Scene> allScenes() {
        List<Scene> scenes = BwSDK.getSceneModule().queryAllSceneFromDb();
        // A null scene list from the module becomes an empty list, so callers can loop over it
        // without a check.
        return scenes == null ? new ArrayList<Scene>() : scenes;
    }

    private static List<Integer> roomIds(List<Room> roomList) {
        List<Integer> ids = new ArrayList<>();
        // A null room list gives no ids, which both out-of-room queries treat as having no rooms.
        if (roomList != null) {
            for (Room room : roomList) {
                ids.add(room.getRoomId());
            }
        }
        return ids;
    }

    /**
     * 本地查询：失败只在未登录网关时发生，提示原因
     */
    private abstract class DeviceListener implements IDeviceQueryListener {
        @Override
        public void onFailed(String errMsg) {
            notifyUi(() -> getView().onErrorMsg(errMsg));
        }

        @Override
        public void onTimeout(String msg) {
            // The timeout text is dropped.
            notifyUi(() -> getView().onRequestTimeout());
        }
    }
}
