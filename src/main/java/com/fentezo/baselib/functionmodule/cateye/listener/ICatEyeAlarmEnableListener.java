package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警开关设置回调
 */
public interface ICatEyeAlarmEnableListener {
    /**
     * 设置是否成功
     */
    void onSettingCallback(boolean success);
}
