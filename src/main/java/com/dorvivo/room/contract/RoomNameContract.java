/*
 * Contract for naming rooms. Creating and renaming share one request-start callback and one commit
 * callback carrying the saved name, while queryAllRoom returns synchronously for duplicate checks.
 */
package com.dorvivo.room.contract;

import com.fentezo.baselib.beans.Room;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 房间命名：新建房间与房间改名
 */
public interface RoomNameContract {

    interface View extends IView {
        /**
         * 请求已发出
         */
        void onRoomNameCommitRequest();

        /**
         * 网关已保存该名称
         */
        void onRoomNameCommit(String roomName);
    }

    interface Ptr extends IPresenter {
        /**
         * 本地的全部房间，用于名称查重
         */
        List<Room> queryAllRoom();

        void createNewRoom(String roomName);

        void editRoomName(int roomId, String roomName);
    }
}
