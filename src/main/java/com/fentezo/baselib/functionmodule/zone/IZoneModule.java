package com.fentezo.baselib.functionmodule.zone;

/**
 * 防区模块（目前没有调用方使用的方法）
 */
public interface IZoneModule {
}
