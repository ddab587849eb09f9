package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 猫眼删除回调
 */
public interface ICatEyeDelListener {
    /**
     * 删除是否成功
     */
    void onDelCallback(boolean success);
}
