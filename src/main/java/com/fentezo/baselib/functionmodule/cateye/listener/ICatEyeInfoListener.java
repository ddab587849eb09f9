package com.fentezo.baselib.functionmodule.cateye.listener;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;

/**
 * 猫眼设备信息回调
 */
public interface ICatEyeInfoListener {
    /**
     * 设备信息
     */
    void onDeviceInfo(CatEyeDeviceInfo deviceInfo);
}
