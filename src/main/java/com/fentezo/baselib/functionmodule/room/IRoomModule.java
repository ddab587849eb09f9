package com.fentezo.baselib.functionmodule.room;

/**
 * 房间模块（目前没有调用方使用的方法）
 */
public interface IRoomModule {
}
