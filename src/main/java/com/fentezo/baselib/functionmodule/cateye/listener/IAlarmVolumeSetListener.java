package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警音量设置回调
 */
public interface IAlarmVolumeSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}
