package com.fentezo.baselib.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 猫眼在线状态缓存，以猫眼名称为键
 */
public class CatEyeStatusCache {

    private static final CatEyeStatusCache CAT_EYE_STATUS_CACHE = new CatEyeStatusCache();

    // Written on the cat-eye client's thread, read on the UI thread; a missing name is a null key.
    private Map<String, Integer> statusCache = Collections.synchronizedMap(new HashMap<String, Integer>());

    private CatEyeStatusCache() {
    }

    public static CatEyeStatusCache getInstance() {
        return CAT_EYE_STATUS_CACHE;
    }

    public void cacheStatus(String name, int status) {
        statusCache.put(name, status);
    }

    /**
     * 猫眼是否在线：状态为1时在线，无缓存时不在线
     */
    public boolean isOnline(String name) {
        Integer status = statusCache.get(name);
        return status != null && status == 1;
    }
}
