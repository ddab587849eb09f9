package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.IRespListener;

/**
 * 定时编辑结果
 */
public interface ITimerEditListener extends IRespListener {
    /**
     * @param timer 提交的定时
     */
    void onTimerEdit(Timer timer);
}
