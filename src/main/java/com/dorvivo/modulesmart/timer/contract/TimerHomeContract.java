/*
 * Defines the calls between the home timer list and its presenter: loading all timers, and
 * switching one timer on or off.
 */
package com.dorvivo.modulesmart.timer.contract;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 首页定时列表：查询和启用开关
 */
public interface TimerHomeContract {

    interface View extends IView {
        void onGetAllTimer(List<Timer> timers);

        /**
         * 已发出启用/停用请求
         */
        void onTimerSwitch();

        /**
         * Reports the confirmed state of one timer after a switch request.
         */
        void onTimerSwitchChange(int timerId, boolean isEnable);
    }

    interface Ptr extends IPresenter {
        void getAllTimer();

        void switchTimer(int timerId, boolean enable);
    }
}
