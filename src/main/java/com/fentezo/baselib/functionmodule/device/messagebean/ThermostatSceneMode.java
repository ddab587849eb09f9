/*
 * Maps each thermostat scene mode to the lowercase string sent as scene_mode. ENERGY_SAVING is
 * sent as "saving".
 */
package com.fentezo.baselib.functionmodule.device.messagebean;

/**
 * 恒温器场景模式，val 为消息中的 scene_mode
 */
public enum ThermostatSceneMode {
    COMFORT("comfort"),       // 舒适
    ENERGY_SAVING("saving"),  // 节能
    LEAVE("leave"),           // 离家
    SLEEP("sleep");           // 睡眠

    private final String val;

    ThermostatSceneMode(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
