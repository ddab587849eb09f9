/*
 * Callback for the reply to adding a door lock user id; onAddId hands back the new entry as a
 * DoorLockID.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.message.IRespListener;

/**
 * 门锁用户 id 添加结果
 */
public interface IDLAddIdListener extends IRespListener {
    void onAddId(DoorLockID doorLockID);
}
