/*
 * Maps camera serial numbers to connection status in a synchronized map held by one shared
 * instance. A lookup of a key that has no entry reads as disconnected.
 */
package com.fentezo.baselib.functionmodule.camera.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 摄像机连接状态缓存，以摄像机序列号为键；状态2为已连接
 */
public class CameraStatusCache {

    /**
     * 未连接
     */
    public static final int STATUS_DISCONNECTED = 0;

    private static final CameraStatusCache CAMERA_STATUS_CACHE = new CameraStatusCache();

    private Map<String, Integer> statusCache = Collections.synchronizedMap(new HashMap<String, Integer>());

    private CameraStatusCache() {
    }

    public static CameraStatusCache getInstance() {
        return CAMERA_STATUS_CACHE;
    }

    public void clearCache() {
        statusCache.clear();
    }

    /**
     * 获取摄像机连接状态，无缓存时为未连接
     */
    public int getCameraStatus(String cameraUid) {
        Integer status = statusCache.get(cameraUid);
        // For example, after clearCache any uid finds null here and so returns 0.
        return status == null ? STATUS_DISCONNECTED : status;
    }
}
