package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.functionmodule.version.listener.IDataUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IFirmwareUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;

import java.util.List;

/**
 * 版本模块：设备升级状态、网关硬件版本与固件升级、网关数据同步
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

    /**
     * 请求设备固件升级，回复为各设备的升级状态（1、5 等待，2 升级中），之后的进度由 request_device_update 上报给出
     */
    void requestDeviceUpdate(List<Integer> deviceIds, IUpdateListener listener);

    /**
     * 请求网关固件升级
     */
    void requestGwUpdate(IFirmwareUpdateListener listener);

    /**
     * 请求协调器（hub）固件升级
     */
    void requestHubUpdate(IFirmwareUpdateListener listener);

    /**
     * 从网关同步数据：先查数据版本（cfg_ver），force 为 false 且与本地记录相同时直接成功；
     * 否则依次同步设备、房间、场景、定时、联动、防区到本地数据库，并记录新版本
     */
    void updateGatewayData(boolean force, IDataUpdateListener listener);
}
