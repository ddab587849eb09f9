/*
 * Presenter for creating and renaming rooms through the SDK room module. Both requests announce
 * themselves with the same start callback and report success with the same commit callback.
 * queryAllRoom reads the local database synchronously for the view's duplicate check.
 */
package com.dorvivo.room.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomAddListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomEditListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.room.contract.RoomNameContract;

import java.util.List;

/**
 * 新建房间、房间改名，经网关保存
 */
public class RoomNamePtr extends BasePresenter<RoomNameContract.View> implements RoomNameContract.Ptr {

    public RoomNamePtr(RoomNameContract.View view) {
        super(view);
    }

    @Override
    public List<Room> queryAllRoom() {
        return BwSDK.getRoomModule().queryAllRoomFromDb();
    }

    @Override
    public void createNewRoom(String roomName) {
        notifyUi(() -> getView().onRoomNameCommitRequest());
        BwSDK.getRoomModule().addRoom(roomName, new IRoomAddListener() {
            @Override
            public void onRoomAdd(Room room) {
                // Creation reports the name as typed rather than anything from the returned Room,
                // so the new room's id is not passed to the view.
                notifyUi(() -> getView().onRoomNameCommit(roomName));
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

    @Override
    public void editRoomName(int roomId, String roomName) {
        notifyUi(() -> getView().onRoomNameCommitRequest());
        BwSDK.getRoomModule().editRoom(roomId, roomName, new IRoomEditListener() {
            @Override
            public void onRoomEdit(int roomId, String roomName) {
                // Renaming reports the name from the reply, since the callback parameters shadow
                // the method's own roomId and roomName.
                notifyUi(() -> getView().onRoomNameCommit(roomName));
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
