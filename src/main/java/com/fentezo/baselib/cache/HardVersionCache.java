/*
 * Stores a single HardVersion in one shared instance. cacheHardVersion overwrites it,
 * getHardVersion returns whatever was last stored, and after clearCache reads return null until
 * the next cacheHardVersion call.
 */
package com.fentezo.baselib.cache;

import com.fentezo.baselib.functionmodule.version.beans.HardVersion;

/**
 * 硬件版本缓存
 */
public class HardVersionCache {

    private static final HardVersionCache HARD_VERSION_CACHE = new HardVersionCache();

    private HardVersion hardVersion;

    private HardVersionCache() {
    }

    public static HardVersionCache getInstance() {
        return HARD_VERSION_CACHE;
    }

    public void cacheHardVersion(HardVersion hardVersion) {
        this.hardVersion = hardVersion;
    }

    public HardVersion getHardVersion() {
        return hardVersion;
    }

    public void clearCache() {
        hardVersion = null;
    }

}
