/*
 * Callback for a thermostat setting reply; onSceneConfig carries no data.
 */
package com.fentezo.baselib.functionmodule.device.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 恒温器设置结果
 */
public interface IThermostatSceneConfigListener extends IRespListener {
    void onSceneConfig();
}
