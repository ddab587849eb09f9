package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 屏幕亮度设置回调
 */
public interface IScreenBrightnessSetListener {
    /**
     * 设置是否成功
     */
    void onSetBack(boolean isSuccess);
}
