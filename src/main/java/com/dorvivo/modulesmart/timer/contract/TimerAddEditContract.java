/*
 * Defines the calls between the add/edit timer screen and its presenter: the view hears when a
 * save request goes out and when it succeeds, and receives the timer to edit.
 */
package com.dorvivo.modulesmart.timer.contract;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 定时添加/编辑
 */
public interface TimerAddEditContract {

    interface View extends IView {
        /**
         * 已发出添加或编辑请求
         */
        void onTimerCommitReq();

        /**
         * 网关已保存定时
         */
        void onTimerCommitSuccess();

        /**
         * 要编辑的定时（含指令，设备指令已带上设备）
         */
        void onTimerInfo(Timer timer);
    }

    interface Ptr extends IPresenter {
        void addTimer(Timer timer);

        void editTimer(Timer timer);

        /**
         * Looks up the timer by id and answers through onTimerInfo or the view's error callbacks.
         */
        void queryTimerInfo(int timerId);
    }
}
