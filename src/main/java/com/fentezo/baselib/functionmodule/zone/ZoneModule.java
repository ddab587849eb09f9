/*
 * Process-wide singleton that implements IZoneModule by handing each call, with its arguments
 * unchanged, to the one ZoneModuleImpl it creates.
 */
package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneSwitchListener;

/**
 * 防区模块门面，转发给 ZoneModuleImpl
 */
public class ZoneModule implements IZoneModule {
    private static final ZoneModule ZONE_MODULE = new ZoneModule();
    /**
     * Created along with the singleton, so every caller of getInstance shares this one
     * ZoneModuleImpl.
     */
    private IZoneModule zoneModule = new ZoneModuleImpl();

    private ZoneModule() {
    }

    public static ZoneModule getInstance() {
        return ZONE_MODULE;
    }

    @Override
    public void getAllZone(IZoneQueryListener listener) {
        zoneModule.getAllZone(listener);
    }

    @Override
    public void switchZone(int zoneId, IZoneSwitchListener listener) {
        zoneModule.switchZone(zoneId, listener);
    }
}
