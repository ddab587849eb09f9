package com.fentezo.baselib.cache;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 猫眼所在房间缓存，以猫眼名称为键。云端猫眼列表不带房间，刷新列表时先从这里取房间
 */
public class CatEyeRoomCache {

    private static final CatEyeRoomCache CAT_EYE_ROOM_CACHE = new CatEyeRoomCache();

    private Map<String, Integer> roomCache = Collections.synchronizedMap(new HashMap<String, Integer>());

    private CatEyeRoomCache() {
    }

    public static CatEyeRoomCache getInstance() {
        return CAT_EYE_ROOM_CACHE;
    }

    public void cacheRoomInfo(String name, int roomId) {
        roomCache.put(name, roomId);
    }

    /**
     * 获取猫眼所在房间
     *
     * @return 房间id，无缓存时为-1
     */
    public int getRoomInfo(String name) {
        Integer roomId = roomCache.get(name);
        return roomId == null ? -1 : roomId;
    }
}
