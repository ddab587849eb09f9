/*
 * Callback that receives the door lock user ids returned by a query, all at once as a list of
 * DoorLockID entries.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.message.IRespListener;

import java.util.List;

/**
 * 门锁用户 id 列表
 */
public interface IDLIdsQueryListener extends IRespListener {
    void onDoorLockIds(List<DoorLockID> doorLockIDs);
}
