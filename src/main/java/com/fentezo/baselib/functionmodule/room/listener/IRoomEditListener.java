/*
 * Receives the caller's roomId and new name as given to editRoom, not taken from the reply.
 */
package com.fentezo.baselib.functionmodule.room.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 房间改名结果
 */
public interface IRoomEditListener extends IRespListener {
    void onRoomEdit(int roomId, String roomName);
}
