package com.fentezo.baselib.functionmodule.cateye.listener;

/**
 * 门铃铃声设置回调
 */
public interface IRingToneSettingListener {
    /**
     * 设置是否成功
     */
    void onRingToneSetting(boolean success);
}
