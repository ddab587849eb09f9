package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.message.IRespListener;

/**
 * 添加房间结果
 */
public interface IRoomAddListener extends IRespListener {
    /**
     * @param room 网关分配了编号的新房间
     */
    void onRoomAdd(Room room);
}
