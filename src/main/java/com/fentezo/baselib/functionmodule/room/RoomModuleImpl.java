package com.fentezo.baselib.functionmodule.room;

import com.fentezo.baselib.functionmodule.BaseModule;

/**
 * 房间模块实现
 */
public class RoomModuleImpl extends BaseModule implements IRoomModule {
}
