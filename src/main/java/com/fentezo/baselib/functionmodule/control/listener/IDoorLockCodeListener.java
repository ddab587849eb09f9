/*
 * Success callback carrying a door lock's random code and the device id it belongs to.
 */
package com.fentezo.baselib.functionmodule.control.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 门锁开门随机码
 */
public interface IDoorLockCodeListener extends IRespListener {
    void onRandomCode(int deviceId, String randomCode);
}
