/*
 * Callback for a three-in-one panel bind query; the reply arrives unparsed, as a JSON string.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 三合一面板绑定设备查询结果，jsonData 为网关回复（DevBindMsg）
 */
public interface ITrinityPanelBindDevQueryListener extends IRespListener {
    void onQueryTrinityBindDev(String jsonData);
}
