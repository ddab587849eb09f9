/*
 * Keeps one shared, eagerly created map from device id to the latest DeviceStatusInfo, and
 * cacheDeviceStatus replaces any earlier entry for the same id. deviceIsOnline reads the "state"
 * field of the stored JSON status to judge whether a device is online.
 */
package com.fentezo.baselib.cache;

import android.util.SparseArray;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 设备状态缓存
 */
public class DeviceStatusCache {

    private static final DeviceStatusCache DEVICE_STATUS_CACHE = new DeviceStatusCache();

    private SparseArray<DeviceStatusInfo> deviceStatusMap = new SparseArray<>();

    private DeviceStatusCache() {
    }

    public static DeviceStatusCache getInstance() {
        return DEVICE_STATUS_CACHE;
    }

    /**
     * 缓存设备状态
     *
     * @param deviceId         设备id
     * @param deviceStatusInfo 设备状态
     */
    public void cacheDeviceStatus(int deviceId, DeviceStatusInfo deviceStatusInfo) {
        deviceStatusMap.put(deviceId, deviceStatusInfo);
    }

    /**
     * Returns null when nothing has been cached for the id, or after clearCache.
     */
    public DeviceStatusInfo getDeviceStatusInfo(int deviceId){
        return deviceStatusMap.get(deviceId);
    }

    public void clearCache() {
        deviceStatusMap.clear();
    }

    /**
     * 获取设备是否在线
     *
     * @param deviceId 设备id
     * @return true-在线
     */
    public boolean deviceIsOnline(int deviceId) {
        // Only an explicit "offline" string counts as offline. A missing entry, a null status
        // object or an absent "state" key all fall through to true, so an unknown device is
        // reported as online.
        DeviceStatusInfo deviceStatusInfo = deviceStatusMap.get(deviceId);
        if (deviceStatusInfo != null) {
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus != null) {
                JsonElement element = deviceStatus.get("state");
                if (element != null) {
                    // A JSON null or an object stored under "state" makes getAsString throw
                    // instead of returning.
                    String stateVal = element.getAsString();
                    return !"offline".equals(stateVal);
                }
            }
        }
        return true;
    }

}
