/*
 * Reply or report for a room edit. Gson reads its room object into an EditRoom carrying the id and
 * the new name.
 */
package com.fentezo.baselib.functionmodule.room.message.common;

import com.fentezo.baselib.message.core.BaseMsg;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 房间编辑的响应及上报
 */
public class RoomEditMsg extends BaseMsg {
    @Expose
    @SerializedName("room")
    private EditRoom editRoom;

    public EditRoom getEditRoom() {
        return editRoom;
    }
}
