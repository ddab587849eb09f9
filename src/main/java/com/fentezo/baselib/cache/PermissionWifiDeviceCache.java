package com.fentezo.baselib.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户有权限的 Wi-Fi 设备（MAC 列表）及设备权限开关
 */
public class PermissionWifiDeviceCache {

    private static final PermissionWifiDeviceCache INSTANCE = new PermissionWifiDeviceCache();

    private final List<String> macList = new ArrayList<>();
    private volatile boolean swhOn;

    private PermissionWifiDeviceCache() {
    }

    public static PermissionWifiDeviceCache getInstance() {
        return INSTANCE;
    }

    public synchronized void cachePermissionWifiDeviceList(List<String> macs) {
        macList.clear();
        if (macs != null) macList.addAll(macs);
    }

    public void setSwhOn(boolean swhOn) {
        this.swhOn = swhOn;
    }
}
