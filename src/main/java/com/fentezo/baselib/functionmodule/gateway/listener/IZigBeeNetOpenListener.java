package com.fentezo.baselib.functionmodule.gateway.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 打开/关闭 ZigBee 入网窗口结果
 */
public interface IZigBeeNetOpenListener extends IRespListener {
    /**
     * @param time 网关返回的入网剩余时间（秒），0 表示已关闭
     */
    void onZigBeeNetOpen(int time);
}
