/*
 * Success callback with no arguments; the reply body of either set request is not read.
 */
package com.fentezo.baselib.functionmodule.gwuser.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 设置用户设备权限（ZigBee 或无线设备）结果
 */
public interface IUserPermissionSetListener extends IRespListener {
    void onSetUserPermission();
}
