package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 门铃音量设置回调
 */
public interface IRingVolumeSettingListener {
    /**
     * 设置是否成功
     */
    void onRingVolumeSetting(boolean success);
}
