/*
 * Plain mutable holder for one update-list row; nothing is validated, so devices stays null until
 * it is set and state can hold any int.
 */
package com.dorvivo.mine.update;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * 升级列表的一行：同一节点、同一升级状态的设备
 */
public class UpdateListBean {
    /**
     * noteId and state together identify the row's group; devices holds the devices that share
     * both.
     */
    private int noteId;
    private int resId;
    /**
     * 1、5 等待升级，2 升级中，3 已取消，其他为出错
     */
    private int state;
    private List<Device> devices;
    /**
     * Defaults to false and is independent of the other fields; it is a per-row selection flag
     * kept alongside the data.
     */
    private boolean checked;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    /**
     * 设备图标
     */
    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
