/*
 * Contract for room management. The presenter reads rooms locally and deletes a room through the
 * gateway, with a request-start callback and a result callback carrying the deleted room's id.
 */
package com.dorvivo.room.contract;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 房间列表与删除房间
 */
public interface RoomManageContract {

    interface View extends IView {
        void onGetAllRoom(List<Room> rooms);

        void onRoomDeleteReq();

        void onRoomDelete(int roomId);
    }

    interface Ptr extends IPresenter {
        /**
         * 从本地数据库读取，结果经 onGetAllRoom 返回
         */
        void queryAllRoom();

        void deleteRoom(int roomId);
    }
}
