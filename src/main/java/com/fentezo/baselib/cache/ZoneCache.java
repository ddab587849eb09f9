/*
 * Holds one process-wide zone list behind a single instance, and every instance method locks that
 * instance. The list stays null until cacheZoneList is given a non-null list, and clearCache sets
 * it back to null.
 */
package com.fentezo.baselib.cache;

import com.fentezo.baselib.beans.Zone;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区缓存。未缓存时 getAllCachedZone 返回 null。
 */
public class ZoneCache {

    private static final ZoneCache INSTANCE = new ZoneCache();

    private List<Zone> zones;

    private ZoneCache() {
    }

    public static ZoneCache getInstance() {
        return INSTANCE;
    }

    /**
     * 用查询到的防区列表替换缓存
     */
    public synchronized void cacheZoneList(List<Zone> zoneList) {
        // Copies the argument, so later changes to the caller's list do not reach the cache.
        // Passing null empties the cache the same way clearCache does.
        zones = zoneList == null ? null : new ArrayList<>(zoneList);
    }

    public synchronized boolean hasCache() {
        return zones != null;
    }

    /**
     * @return 缓存的防区列表本身（修改会反映到缓存），未缓存时为 null
     */
    public synchronized List<Zone> getAllCachedZone() {
        return zones;
    }

    /**
     * 替换缓存中同 id 的防区，缓存中没有时追加；未缓存时不处理
     */
    public synchronized void updateCacheByZoneId(int zoneId, Zone zone) {
        // With no cache, a single zone is not stored, so hasCache stays false until a full list is
        // cached.
        if (zones == null) return;
        for (int i = 0; i < zones.size(); i++) {
            // Matches on the zoneId argument, not on the zone's own id, and only the first
            // matching entry is replaced.
            if (zones.get(i).getZoneId() == zoneId) {
                zones.set(i, zone);
                return;
            }
        }
        zones.add(zone);
    }

    public synchronized void clearCache() {
        zones = null;
    }
}
