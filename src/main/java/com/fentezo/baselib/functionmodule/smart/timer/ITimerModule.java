package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerAddListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerDelListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerEditListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerQueryListener;
import com.fentezo.baselib.functionmodule.smart.timer.listener.ITimerSwitchListener;

import java.util.List;

/**
 * 定时模块
 */
public interface ITimerModule {
    /**
     * 向网关查询全部定时，替换本地数据库中的定时
     */
    void getAllTimer(ITimerQueryListener listener);

    /**
     * 从本地数据库查询全部定时，按定时编号排序
     *
     * @param withInstructs 是否同时读出定时指令
     * @return 未登录网关时为 null
     */
    List<Timer> queryAllTimerFromDb(boolean withInstructs);

    /**
     * 从本地数据库查询定时
     *
     * @param withInstructs 是否同时读出定时指令
     * @return 未登录网关或没有该定时时为 null
     */
    Timer queryTimerInfo(int timerId, boolean withInstructs);

    /**
     * 添加定时（名称、时间、指令）
     */
    void addTimer(Timer timer, ITimerAddListener listener);

    /**
     * 编辑定时，整体提交名称、时间和指令
     */
    void editTimer(Timer timer, ITimerEditListener listener);

    /**
     * 启用或停用定时
     */
    void switchTimer(int timerId, boolean enable, ITimerSwitchListener listener);

    /**
     * 删除定时
     */
    void delTimer(int timerId, ITimerDelListener listener);
}
