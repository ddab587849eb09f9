/*
 * Eagerly created singleton that forwards every IRoomModule call unchanged to one RoomModuleImpl
 * it creates. Callers reach it through getInstance, since the constructor is private. The two
 * database queries return their results directly through it, while the three gateway requests
 * report back through their listeners. No logic lives here, so behaviour changes belong in
 * RoomModuleImpl.
 */
package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.room.listener.IRoomAddListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomDelListener;
import com.fentezo.baselib.functionmodule.room.listener.IRoomEditListener;

import java.util.List;

/**
 * 房间模块门面，转发给 RoomModuleImpl
 */
public class RoomModule implements IRoomModule {
    private static final RoomModule ROOM_MODULE = new RoomModule();
    private IRoomModule roomModule = new RoomModuleImpl();

    private RoomModule() {
    }

    public static RoomModule getInstance() {
        return ROOM_MODULE;
    }

    @Override
    public List<Room> queryAllRoomFromDb() {
        return roomModule.queryAllRoomFromDb();
    }

    @Override
    public void addRoom(String roomName, IRoomAddListener listener) {
        roomModule.addRoom(roomName, listener);
    }

    @Override
    public void editRoom(int roomId, String roomName, IRoomEditListener listener) {
        roomModule.editRoom(roomId, roomName, listener);
    }

    @Override
    public void deleteRoom(int roomId, IRoomDelListener listener) {
        roomModule.deleteRoom(roomId, listener);
    }

    @Override
    public int queryRoomSortId(int roomId) {
        return roomModule.queryRoomSortId(roomId);
    }
}
