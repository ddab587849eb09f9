/*
 * Plain holder that pairs a permission flag with a list of devices; the setter stores the given
 * list reference without copying it.
 */
package com.dorvivo.mine.user.bean;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * 设备权限页的一组设备：有权限（1）或无权限（0）
 */
public class GroupPermissionDevice {
    /**
     * The comment gives 1 and 0 as the values, but nothing here checks them.
     */
    private int permission;
    private List<Device> devices;

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
