/*
 * Callback that receives a thermostat's settings for deviceId as raw JSON text, so the implementer
 * does the parsing.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 恒温器设置项，jsonData 为网关回复的 device 对象
 */
public interface IThermostatSceneModeListener extends IRespListener {
    void onSceneModeInfo(int deviceId, String jsonData);
}
