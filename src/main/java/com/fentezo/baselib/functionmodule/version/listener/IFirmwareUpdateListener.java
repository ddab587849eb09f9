package com.fentezo.baselib.functionmodule.version.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 网关、协调器固件升级请求的结果；之后的进度由 version_mgmt 的同名上报给出
 */
public interface IFirmwareUpdateListener extends IRespListener {
    /**
     * @param updateState -2 校验失败，-1 下载失败，0 已是最新，1 下载中，2 升级中，201 升级成功，202 升级失败
     */
    void onUpdateState(int updateState);
}
