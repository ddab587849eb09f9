/*
 * Presenter for the room list. Rooms are read from the local database on the caller's thread;
 * deletion goes through the SDK room module, and each outcome is relayed to the view with
 * notifyUi.
 */
package com.dorvivo.room.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDelListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.room.contract.RoomManageContract;

import java.util.List;

/**
 * 房间列表读本地数据库，删除经网关
 */
public class RoomManagePtr extends BasePresenter<RoomManageContract.View> implements RoomManageContract.Ptr {

    public RoomManagePtr(RoomManageContract.View view) {
        super(view);
    }

    @Override
    public void queryAllRoom() {
        // This is a synchronous read; only handing the list to the view goes through notifyUi.
        List<Room> rooms = BwSDK.getRoomModule().queryAllRoomFromDb();
        notifyUi(() -> getView().onGetAllRoom(rooms));
    }

    @Override
    public void deleteRoom(int roomId) {
        notifyUi(() -> getView().onRoomDeleteReq());
        BwSDK.getRoomModule().deleteRoom(roomId, new IRoomDelListener() {
            @Override
            public void onRoomDel(int roomId) {
                // The id given to the view comes from the reply, because the callback parameter
                // shadows the method's roomId.
                notifyUi(() -> getView().onRoomDelete(roomId));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
