package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 屏幕超时设置回调
 */
public interface IScreenTimeoutSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}
