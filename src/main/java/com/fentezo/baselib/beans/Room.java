/*
 * Room record mapped from JSON through room_id and room_name. It also has two transient lists that
 * callers fill to group devices and scenes under the room for display. Because they are transient,
 * Gson skips both lists, and they stay null after deserialization until a caller sets them.
 */
package com.fentezo.baselib.beans;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 房间，数据库表 ROOM（主键为房间编号）
 */
public class Room {

    @Expose
    @SerializedName("room_id")
    private int roomId;

    @Expose
    @SerializedName("room_name")
    private String roomName;

    /**
     * 界面分组用，不入库也不参与 JSON
     */
    private transient List<Device> deviceList;
    /**
     * Also transient, so it is null until a caller assigns it.
     */
    private transient List<Scene> sceneList;

    public Room() {
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<Device> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Device> deviceList) {
        this.deviceList = deviceList;
    }

    public List<Scene> getSceneList() {
        return sceneList;
    }

    public void setSceneList(List<Scene> sceneList) {
        this.sceneList = sceneList;
    }
}
