/*
 * Edits an HV351 thermostat command and serves as a base whose overridable hooks supply the mode
 * list, the setpoint range and whether auto fan speed is offered in fan_only. Power off yields
 * only sys_mode "off". Otherwise fan_mode is sent in every mode except floor_heating_only, and a
 * setpoint in every mode except fan_only, under coolpoint for cool and heatpoint for the rest.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * HV351 温控器的指令：关 {"sys_mode":"off"}；开时带模式 sys_mode、风速 fan_mode（地暖模式没有，
 * 送风模式没有“自动”）和温度（送风模式没有；制冷为 coolpoint，其余为 heatpoint，×100）
 */
public class ThermostatHV351CmdActivity extends CmdEditActivity {

    private ChoiceItem power;
    private ChoiceItem mode;
    private ChoiceItem speed;
    private NumberItem temp;

    protected String[] getModeNames() {
        return new String[]{"送风", "制冷", "制热", "地暖", "双制热", "送风地暖"};
    }

    protected String[] getModeValues() {
        return new String[]{"fan_only", "cool", "heat", "floor_heating_only", "floor_heating_air", "fan_heating"};
    }

    protected int getMinTemp() {
        return 5;
    }

    protected int getMaxTemp() {
        return 35;
    }

    /**
     * 送风模式能否选自动风速
     */
    protected boolean autoSpeedInFanOnly() {
        return false;
    }

    @Override
    protected void addItems() {
        String sysMode = lastStr("sys_mode", "cool");
        power = addChoice("电源", new String[]{"开", "关"}, new String[]{"on", "off"}, "off".equals(sysMode) ? "off" : "on");
        mode = addChoice("模式", getModeNames(), getModeValues(), sysMode);
        speed = addChoice("风速", new String[]{"低风速", "中风速", "高风速", "自动"},
                new String[]{"low", "medium", "high", "auto"}, lastStr("fan_mode", "medium"));
        // Only a previous cool status reads coolpoint; every other mode, and off, reads heatpoint,
        // e.g. 2600 shows as 26 °C.
        String pointKey = "cool".equals(sysMode) ? "coolpoint" : "heatpoint";
        temp = addNumber("温度", getMinTemp(), getMaxTemp(), lastInt(pointKey, 2600) / 100, "℃");
    }

    @Override
    protected void onItemsChanged() {
        boolean on = "on".equals(power.getValue());
        String sysMode = mode.getValue();
        mode.setVisible(on);
        speed.setVisible(on && !"floor_heating_only".equals(sysMode));
        // Only the auto option is toggled here; the other speeds stay available in every mode.
        speed.setOptionVisible("auto", autoSpeedInFanOnly() || !"fan_only".equals(sysMode));
        temp.setVisible(on && !"fan_only".equals(sysMode));
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = new JsonObject();
        if ("off".equals(power.getValue())) {
            status.addProperty("sys_mode", "off");
            return status;
        }
        String sysMode = mode.getValue();
        status.addProperty("sys_mode", sysMode);
        if (!"floor_heating_only".equals(sysMode)) {
            status.addProperty("fan_mode", speed.getValue());
        }
        if ("cool".equals(sysMode)) {
            status.addProperty("coolpoint", temp.getValue() * 100);
        } else if (!"fan_only".equals(sysMode)) {
            status.addProperty("heatpoint", temp.getValue() * 100);
        }
        return status;
    }
}
