/*
 * Defines the calls between the timer management screen and its presenter: loading all timers and
 * deleting one, with a request notice before the deleted ids come back.
 */
package com.dorvivo.modulesmart.timer.contract;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 定时管理：列表和删除
 */
public interface TimerManageContract {

    interface View extends IView {
        void onGetAllTimer(List<Timer> timers);

        /**
         * 已发出删除请求
         */
        void onTimerDelReq();

        /**
         * Carries the deleted ids as reported back for the delete request.
         */
        void onTimerDel(List<Integer> timerIds);
    }

    interface Ptr extends IPresenter {
        void getAllTimer();

        void deleteTimer(int timerId);
    }
}
