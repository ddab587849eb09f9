/*
 * Receives the roomId passed to deleteRoom, called after the local delete.
 */
package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 删除房间结果
 */
public interface IRoomDelListener extends IRespListener {
    void onRoomDel(int roomId);
}
