/*
 * Presenter for the home timer list. getAllTimer hands the view the locally stored timers at once,
 * then asks the gateway and replaces them with the gateway's list when it arrives. switchTimer
 * reports the request first, then the confirmed state or an error, through notifyUi.
 */
package com.dorvivo.modulesmart.timer.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.timer.contract.TimerHomeContract;

import java.util.List;

/**
 * 首页定时列表：先显示本地数据库中的定时，再以网关查询结果刷新
 */
public class TimerHomePtr extends BasePresenter<TimerHomeContract.View> implements TimerHomeContract.Ptr {

    public TimerHomePtr(TimerHomeContract.View view) {
        super(view);
    }

    @Override
    public void getAllTimer() {
        // When the gateway answers, the view gets two onGetAllTimer calls per load: first the
        // local list, then the gateway list.
        getView().onGetAllTimer(BwSDK.getTimerModule().queryAllTimerFromDb(false));
        BwSDK.getTimerModule().getAllTimer(new ITimerQueryListener() {
            @Override
            public void onTimerList(List<Timer> timers) {
                notifyUi(() -> getView().onGetAllTimer(timers));
            }

            // 查询失败时保留本地列表，不打扰用户
            @Override
            public void onFailed(String errMsg) {
            }

            // Timeouts are ignored too, leaving the local list on screen.
            @Override
            public void onTimeout(String msg) {
            }
        });
    }

    @Override
    public void switchTimer(int timerId, boolean enable) {
        // The view is told before the SDK call; the outcome arrives later as onTimerSwitchChange,
        // onErrorMsg or onRequestTimeout.
        getView().onTimerSwitch();
        BwSDK.getTimerModule().switchTimer(timerId, enable, new ITimerSwitchListener() {
            @Override
            public void onTimerSwitch(int timerId, boolean enable) {
                // Uses the id and state from the module's callback, which shadow the method's own
                // parameters.
                notifyUi(() -> getView().onTimerSwitchChange(timerId, enable));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
