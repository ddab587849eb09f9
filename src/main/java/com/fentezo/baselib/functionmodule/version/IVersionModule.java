package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;

import java.util.List;

/**
 * 版本模块：设备升级状态与网关硬件版本
 */
public interface IVersionModule {
    /**
     * 取消设备升级
     */
    void cancelDeviceUpdate(List<Integer> deviceIds, IUpdateListener listener);

    /**
     * 查询设备升级状态
     *
     * @param deviceIds 为空时查询全部设备
     */
    void queryDeviceUpdateState(List<Integer> deviceIds, IUpdateListener listener);

    /**
     * 查询网关固件与协调器版本，结果同时存入 HardVersionCache
     *
     * @param listener 可为 null
     */
    void getHardVersion(IHardVersionListener listener);
}
