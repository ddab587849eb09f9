package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼升级回调
 */
public interface ICatEyeUpdateCallback {
    /**
     * result为设备返回的原始结果码
     */
    void onUpdate(int result);
}
