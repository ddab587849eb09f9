/*
 * Overrides only the temperature bounds and step of ThermostatControlActivity: 5 to 35 in steps of
 * 2.
 */
package com.dorvivo.product.thermostat.control;

/**
 * 地暖温控器：只有开关、锁和温度（5–35℃），没有模式和风速
 */
public class ThermostatFLActivity extends ThermostatControlActivity {

    @Override
    protected int getMaxTemp() {
        return 35;
    }

    @Override
    protected int getMinTemp() {
        return 5;
    }

    @Override
    protected int getTempInterval() {
        return 2;
    }
}
