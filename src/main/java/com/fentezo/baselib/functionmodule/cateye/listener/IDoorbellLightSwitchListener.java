package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 门铃灯开关设置回调
 */
public interface IDoorbellLightSwitchListener {
    /**
     * 设置是否成功
     */
    void onSettingCallback(boolean success);
}
