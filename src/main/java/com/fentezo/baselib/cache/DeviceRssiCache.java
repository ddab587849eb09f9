/*
 * Holds one process-wide map from integer device id to the last signal value passed to cacheRssi.
 * getCacheRssi returns 100 for ids never stored or removed by clearCache, so a stored 100 cannot
 * be told apart from a miss.
 */
package com.fentezo.baselib.cache;

import android.util.SparseIntArray;

/**
 * 设备信号强度缓存
 */
public class DeviceRssiCache {

    private static final DeviceRssiCache DEVICE_RSSI_CACHE = new DeviceRssiCache();

    private SparseIntArray rssiCache = new SparseIntArray();

    private DeviceRssiCache() {
    }

    public static DeviceRssiCache getInstance() {
        return DEVICE_RSSI_CACHE;
    }

    public void clearCache() {
        rssiCache.clear();
    }

    public void cacheRssi(int deviceId, int rssi) {
        rssiCache.put(deviceId, rssi);
    }

    /**
     * 获取设备信号缓存
     *
     * @param deviceId 设备id
     * @return 设备信号，无缓存时为100
     */
    public int getCacheRssi(int deviceId) {
        return rssiCache.get(deviceId, 100);
    }

}
