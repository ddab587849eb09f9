package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.functionmodule.BaseModule;

/**
 * 定时模块实现
 */
public class TimerModuleImpl extends BaseModule implements ITimerModule {
}
