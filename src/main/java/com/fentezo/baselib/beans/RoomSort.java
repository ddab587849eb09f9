/*
 * Stores one room's position in the room ordering. The values are unchecked, so ties between equal
 * sort values are not resolved here.
 */
package com.fentezo.baselib.beans;

/**
 * 房间排序，数据库表 ROOM_SORT（主键为房间编号），sort 越小越靠前
 */
public class RoomSort {
    private int roomId;
    private int sort;

    public RoomSort() {
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
