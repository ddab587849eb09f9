/*
 * Presenter for the timer management screen. It loads timers (local first, then from the gateway)
 * and deletes one timer through the SDK timer module, reporting results to the view through
 * notifyUi.
 */
package com.dorvivo.modulesmart.timer.presenter;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.modulesmart.timer.contract.TimerManageContract;

import java.util.List;

/**
 * 定时管理：先显示本地数据库中的定时，再以网关查询结果刷新；删除发给网关
 */
public class TimerManagePtr extends BasePresenter<TimerManageContract.View> implements TimerManageContract.Ptr {

    public TimerManagePtr(TimerManageContract.View view) {
        super(view);
    }

    @Override
    public void getAllTimer() {
        // Shows the local list at once; the gateway list replaces it when it arrives.
        getView().onGetAllTimer(BwSDK.getTimerModule().queryAllTimerFromDb(true));
        BwSDK.getTimerModule().getAllTimer(new ITimerQueryListener() {
            @Override
            public void onTimerList(List<Timer> timers) {
                notifyUi(() -> getView().onGetAllTimer(timers));
            }

            @Override
            public void onFailed(String errMsg) {
                // Unlike the home presenter, a failed list query is shown to the user as a toast,
                // and a timeout as a request timeout.
                notifyUi(() -> getView().showToast(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void deleteTimer(int timerId) {
        // The view is told before the SDK call, so it can show progress until onTimerDel or an
        // error arrives.
        getView().onTimerDelReq();
        BwSDK.getTimerModule().delTimer(timerId, new ITimerDelListener() {
            @Override
            public void onTimerDel(List<Integer> timerIds) {
                // Passes on the ids reported by the module, not the single id that was requested.
                notifyUi(() -> getView().onTimerDel(timerIds));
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
