package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警逗留时间设置回调
 */
public interface IAlarmTimeSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}
