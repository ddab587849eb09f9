package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 报警参数设置回调；只有成功时回调
 */
public interface ICatEyeAlarmParamSettingListener {
    /**
     * 设置成功
     */
    void onSettingSuccess();
}
