package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼重启回调
 */
public interface ICatEyeRebootListener {
    /**
     * 重启是否成功
     */
    void onRebootCallback(boolean success);
}
