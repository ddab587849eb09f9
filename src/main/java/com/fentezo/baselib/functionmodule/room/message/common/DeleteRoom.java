/*
 * Gson-mapped entry of a room_list that holds only the room_id; Gson sets it, and there is no
 * setter.
 */
package com.fentezo.baselib.functionmodule.room.message.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 被删除的房间
 */
public class DeleteRoom {
    @Expose
    @SerializedName("room_id")
    private int roomId;

    public int getRoomId() {
        return roomId;
    }
}
