/*
 * Plain holder for one device-management group: its name, device list, counts and expanded flag,
 * which the grouped list adapter reads when drawing headers and rows.
 */
package com.dorvivo.mine;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * 设备管理列表的一个分组（一类设备）
 */
public class GroupDevice {
    private String groupName;
    private List<Device> devices;
    /**
     * Set separately from devices, not derived from the list size; the header shows this value.
     */
    private int totalCount;
    /**
     * 组内新入网设备数（isNew 为 1）
     */
    private int newCount;
    /**
     * While false, the adapter reports zero children, so the group's devices are hidden.
     */
    private boolean expanded;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getNewCount() {
        return newCount;
    }

    public void setNewCount(int newCount) {
        this.newCount = newCount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
