/*
 * Process-wide entry point for timer operations. One eagerly built instance, reached through
 * getInstance, hands each call unchanged to a single TimerModuleImpl and returns its result, so
 * callers never depend on the implementation type. The asynchronous calls report back through the
 * listener they pass. The two query methods return directly from the local database.
 */
package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;

import java.util.List;

/**
 * 定时模块门面，转发给 TimerModuleImpl
 */
public class TimerModule implements ITimerModule {
    /**
     * Built when the class loads, so getInstance needs no locking and always returns the same
     * object.
     */
    private static final TimerModule TIMER_MODULE = new TimerModule();
    /**
     * Created once along with the facade and never reassigned; it is typed by the interface, so
     * only this line names the implementation.
     */
    private ITimerModule timerModule = new TimerModuleImpl();

    /**
     * Private so the static instance stays the only one.
     */
    private TimerModule() {
    }

    public static TimerModule getInstance() {
        return TIMER_MODULE;
    }

    @Override
    public void getAllTimer(ITimerQueryListener listener) {
        timerModule.getAllTimer(listener);
    }

    @Override
    public List<Timer> queryAllTimerFromDb(boolean withInstructs) {
        return timerModule.queryAllTimerFromDb(withInstructs);
    }

    @Override
    public Timer queryTimerInfo(int timerId, boolean withInstructs) {
        return timerModule.queryTimerInfo(timerId, withInstructs);
    }

    @Override
    public void addTimer(Timer timer, ITimerAddListener listener) {
        timerModule.addTimer(timer, listener);
    }

    @Override
    public void editTimer(Timer timer, ITimerEditListener listener) {
        timerModule.editTimer(timer, listener);
    }

    @Override
    public void switchTimer(int timerId, boolean enable, ITimerSwitchListener listener) {
        timerModule.switchTimer(timerId, enable, listener);
    }

    @Override
    public void delTimer(int timerId, ITimerDelListener listener) {
        timerModule.delTimer(timerId, listener);
    }
}
