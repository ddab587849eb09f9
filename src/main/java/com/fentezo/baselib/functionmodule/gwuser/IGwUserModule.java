package com.fentezo.baselib.functionmodule.gwuser;

/**
 * 网关用户模块（目前没有调用方使用的方法）
 */
public interface IGwUserModule {
}
