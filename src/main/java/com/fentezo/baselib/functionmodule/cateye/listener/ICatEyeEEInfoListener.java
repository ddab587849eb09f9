package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;

/**
 * EE猫眼设备信息回调
 */
public interface ICatEyeEEInfoListener {
    /**
     * 设备信息
     */
    void onDeviceInfo(CatEyeEEDeviceInfo deviceInfo);
}
