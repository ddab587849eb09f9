package com.fentezo.baselib.functionmodule.zone;

/**
 * 防区模块门面，转发给 ZoneModuleImpl
 */
public class ZoneModule implements IZoneModule {
    private static final ZoneModule ZONE_MODULE = new ZoneModule();
    private IZoneModule zoneModule = new ZoneModuleImpl();

    private ZoneModule() {
    }

    public static ZoneModule getInstance() {
        return ZONE_MODULE;
    }
}
