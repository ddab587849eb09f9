/*
 * Plain pair of a device id and a sort rank, with no JSON annotations, so it only carries ordering
 * data.
 */
package com.fentezo.baselib.beans;

/**
 * 全部设备排序，数据库表 DEVICE_SORT（主键为设备编号），sort 越小越靠前
 */
public class DeviceSort {
    private int deviceId;
    /**
     * Ties are not broken here; two devices may hold the same value.
     */
    private int sort;

    public DeviceSort() {
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
