package com.fentezo.baselib.functionmodule.smart.timer.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 定时删除结果
 */
public interface ITimerDelListener extends IRespListener {
    /**
     * @param timerIds 已删除的定时编号
     */
    void onTimerDel(List<Integer> timerIds);
}
