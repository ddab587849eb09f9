/*
 * Reply or report for adding a room. Gson maps its room object onto a Room bean, including the
 * number the gateway chose for it.
 */
package com.fentezo.baselib.functionmodule.room.message.resp;

import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 房间添加的响应及上报，带网关分配的房间编号
 */
public class RoomCreateRespMsg extends BaseMsg {
    @Expose
    @SerializedName("room")
    private Room room;

    public Room getRoom() {
        return room;
    }
}
