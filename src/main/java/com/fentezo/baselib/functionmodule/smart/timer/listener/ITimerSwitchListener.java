package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 定时启用/停用结果
 */
public interface ITimerSwitchListener extends IRespListener {
    /**
     * @param enable 现在是否启用
     */
    void onTimerSwitch(int timerId, boolean enable);
}
