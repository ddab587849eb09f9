/*
 * Callback for a TCP device search, handing every found ip as a string in one list.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * TCP 设备搜索结果，返回设备 ip 列表
 */
public interface ITcpDeviceDiscoverListener extends IRespListener {
    void onTcpDeviceDiscover(List<String> ipList);
}
