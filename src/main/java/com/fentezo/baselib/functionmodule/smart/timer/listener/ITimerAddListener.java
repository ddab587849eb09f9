package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.IRespListener;

/**
 * 定时添加结果
 */
public interface ITimerAddListener extends IRespListener {
    /**
     * @param timer 网关添加后的定时，带分配的定时编号
     */
    void onTimerAdd(Timer timer);
}
