/*
 * Callback for a door lock id delete reply; onDelId carries no payload.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 门锁用户 id 删除结果
 */
public interface IDLDelListener extends IRespListener {
    void onDelId();
}
