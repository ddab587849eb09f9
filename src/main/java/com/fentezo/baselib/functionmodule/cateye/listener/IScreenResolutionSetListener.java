package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 摄像分辨率设置回调
 */
public interface IScreenResolutionSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}
