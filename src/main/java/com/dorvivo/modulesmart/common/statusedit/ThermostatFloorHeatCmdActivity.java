/*
 * Edits a floor-heating thermostat command from power, scene and a 5–35 °C setpoint, where the
 * setpoint is shown and sent only when powered on in the normal scene.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 地暖温控器的指令：关 {"sys_mode":"off"}；开 {"sys_mode":"heat","work_mode":节能/恒温/离家}，
 * 节能时另带温度 heatpoint（5~35℃，×100）
 */
public class ThermostatFloorHeatCmdActivity extends CmdEditActivity {

    private ChoiceItem power;
    private ChoiceItem workMode;
    private NumberItem temp;

    @Override
    protected void addItems() {
        power = addChoice("电源", new String[]{"开", "关"}, new String[]{"on", "off"},
                "off".equals(lastStr("sys_mode", "heat")) ? "off" : "on");
        workMode = addChoice("场景", new String[]{"节能", "恒温", "离家"}, new String[]{"normal", "constant", "leave_home"},
                lastStr("work_mode", "normal"));
        // heatpoint is in hundredths, so the default 2000 shows as 20 °C.
        temp = addNumber("温度", 5, 35, lastInt("heatpoint", 2000) / 100, "℃");
    }

    @Override
    protected void onItemsChanged() {
        boolean on = "on".equals(power.getValue());
        workMode.setVisible(on);
        temp.setVisible(on && "normal".equals(workMode.getValue()));
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = new JsonObject();
        if ("off".equals(power.getValue())) {
            status.addProperty("sys_mode", "off");
            return status;
        }
        status.addProperty("sys_mode", "heat");
        status.addProperty("work_mode", workMode.getValue());
        // Same condition as the setpoint's visibility, so constant and leave_home send no
        // heatpoint.
        if ("normal".equals(workMode.getValue())) {
            status.addProperty("heatpoint", temp.getValue() * 100);
        }
        return status;
    }
}
