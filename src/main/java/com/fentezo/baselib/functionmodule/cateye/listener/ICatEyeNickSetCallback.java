package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼名称设置回调
 */
public interface ICatEyeNickSetCallback {
    /**
     * 设置是否成功
     */
    void onSetCallback(boolean success);
}
