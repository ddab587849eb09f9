package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 定时列表查询结果
 */
public interface ITimerQueryListener extends IRespListener {
    /**
     * @param timers 网关上的全部定时（含指令），按定时编号排序
     */
    void onTimerList(List<Timer> timers);
}
