package com.fentezo.baselib.functionmodule.room;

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
}
