package com.fentezo.baselib.functionmodule.smart.timer;

/**
 * 定时模块（目前没有调用方使用的方法）
 */
public interface ITimerModule {
}
