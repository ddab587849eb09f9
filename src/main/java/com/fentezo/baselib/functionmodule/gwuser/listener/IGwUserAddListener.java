/*
 * Callback for a successful gateway or device user add; receives the same GwUser that was sent.
 */
package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.message.IRespListener;

/**
 * 添加网关用户（含扫码添加的设备用户）结果
 */
public interface IGwUserAddListener extends IRespListener {
    void onGwUserAdd(GwUser gwUser);
}
