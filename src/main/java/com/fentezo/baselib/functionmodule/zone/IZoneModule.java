package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneSwitchListener;

/**
 * 防区模块
 */
public interface IZoneModule {
    /**
     * 向网关查询全部防区，替换本地数据库和防区缓存
     */
    void getAllZone(IZoneQueryListener listener);

    /**
     * 切换到该防区（成为唯一布防的防区）
     */
    void switchZone(int zoneId, IZoneSwitchListener listener);
}
