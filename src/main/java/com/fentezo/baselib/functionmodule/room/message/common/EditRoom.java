/*
 * Gson bean for one room after an edit, holding room_id and room_name. It has getters only, so its
 * values come from deserialization.
 */
package com.fentezo.baselib.functionmodule.room.message.common;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 编辑后的房间
 */
public class EditRoom {
    @Expose
    @SerializedName("room_id")
    private int roomId;
    @Expose
    @SerializedName("room_name")
    private String roomName;

    public int getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }
}
