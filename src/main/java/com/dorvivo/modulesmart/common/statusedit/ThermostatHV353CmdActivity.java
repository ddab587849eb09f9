/*
 * Reuses the HV351 form but narrows modes to fan_only, cool and heat, sets the setpoint range to
 * 16–30 °C and keeps auto fan speed available in fan_only.
 */
package com.dorvivo.modulesmart.common.statusedit;

/**
 * HV353/HV359 温控器的指令：模式只有送风、制冷、制热，风速都可选自动，温度 16~30℃
 */
public class ThermostatHV353CmdActivity extends ThermostatHV351CmdActivity {

    @Override
    protected String[] getModeNames() {
        return new String[]{"送风", "制冷", "制热"};
    }

    @Override
    protected String[] getModeValues() {
        return new String[]{"fan_only", "cool", "heat"};
    }

    @Override
    protected int getMinTemp() {
        return 16;
    }

    @Override
    protected int getMaxTemp() {
        return 30;
    }

    @Override
    protected boolean autoSpeedInFanOnly() {
        return true;
    }
}
