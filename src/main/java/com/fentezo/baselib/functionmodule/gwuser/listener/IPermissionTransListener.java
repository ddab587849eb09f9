/*
 * Callback for admin transfer; its argument is the userPhone passed to transAdmin, echoed back.
 */
package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 转移管理员结果；成功后当前用户不再是管理员
 */
public interface IPermissionTransListener extends IRespListener {
    void onPermissionTrans(String newAdminPhone);
}
