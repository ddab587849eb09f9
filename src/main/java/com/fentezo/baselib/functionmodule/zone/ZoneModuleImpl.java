package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.functionmodule.BaseModule;

/**
 * 防区模块实现
 */
public class ZoneModuleImpl extends BaseModule implements IZoneModule {
}
