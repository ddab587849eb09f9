package com.fentezo.baselib.functionmodule.device.messagebean;

/**
 * 空调工作模式，val 为消息中的 work_mode
 */
public enum ThermostatWorkMode {
    COOL("cool"),   // 制冷
    HEAT("heat"),   // 制热
    FAN("fan"),     // 送风
    DRY("dry"),     // 除湿
    AUTO("auto");   // 自动

    private final String val;

    ThermostatWorkMode(String val) {
        this.val = val;
    }

    public String getVal() {
        return val;
    }
}
