/*
 * Callback for a door lock id edit reply, signalled by onEditSuccess without data.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 门锁用户 id 编辑结果
 */
public interface IDLEditListener extends IRespListener {
    void onEditSuccess();
}
