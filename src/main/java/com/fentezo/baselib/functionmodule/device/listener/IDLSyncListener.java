package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 门锁用户 id 同步请求结果，同步出的 id 由 DL_id_add 上报
 */
public interface IDLSyncListener extends IRespListener {
    void onSync();
}
