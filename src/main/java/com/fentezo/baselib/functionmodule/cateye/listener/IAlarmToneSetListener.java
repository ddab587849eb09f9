package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警铃声设置回调
 */
public interface IAlarmToneSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}
