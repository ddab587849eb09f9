package com.fentezo.baselib.functionmodule.power;

/**
 * 用电模块（目前没有调用方使用的方法）
 */
public interface IPowerModule {
}
