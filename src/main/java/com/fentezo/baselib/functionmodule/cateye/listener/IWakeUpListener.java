package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼唤醒回调
 */
public interface IWakeUpListener {
    /**
     * 设备已唤醒
     */
    void onWakeUp();
}
