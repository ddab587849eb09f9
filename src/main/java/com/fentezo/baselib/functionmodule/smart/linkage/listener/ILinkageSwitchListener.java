package com.fentezo.baselib.functionmodule.smart.linkage.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 联动启用/停用结果
 */
public interface ILinkageSwitchListener extends IRespListener {
    /**
     * @param enable 现在是否启用
     */
    void onLinkageSwitch(int linkageId, boolean enable);
}
