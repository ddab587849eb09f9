/*
 * Holds one device's position within a room for ordering. The class only stores the three values
 * and checks none of them, so duplicate sort values are not rejected here.
 */
package com.fentezo.baselib.beans;

/**
 * 房间内设备排序，数据库表 ROOM_DEVICE_SORT（主键为设备编号，一个设备只在一个房间内排序），
 * sort 越小越靠前
 */
public class RoomDeviceSort {
    private int deviceId;
    private int roomId;
    private int sort;

    public RoomDeviceSort() {
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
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
