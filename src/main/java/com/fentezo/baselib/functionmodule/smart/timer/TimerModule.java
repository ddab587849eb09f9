package com.fentezo.baselib.functionmodule.smart.timer;

/**
 * 定时模块门面，转发给 TimerModuleImpl
 */
public class TimerModule implements ITimerModule {
    private static final TimerModule TIMER_MODULE = new TimerModule();
    private ITimerModule timerModule = new TimerModuleImpl();

    private TimerModule() {
    }

    public static TimerModule getInstance() {
        return TIMER_MODULE;
    }
}
