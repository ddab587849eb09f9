/*
 * Gateway reply or report for removed rooms. The room_list array is read into DeleteRoom items;
 * the list stays null when the key is absent.
 */
package com.fentezo.baselib.functionmodule.room.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间删除的响应及上报
 */
public class RoomDelMsg extends BaseMsg {
    @Expose
    @SerializedName("room_list")
    private List<DeleteRoom> deleteRooms;

    public List<DeleteRoom> getDeleteRooms() {
        return deleteRooms;
    }
}
