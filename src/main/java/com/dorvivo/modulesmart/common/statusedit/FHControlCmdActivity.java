/*
 * Edits a floor-heating controller command from power, work mode and a 5–35 °C setpoint; when
 * power is off, mode and setpoint are hidden and left out of the status.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 地暖控制器的指令：关 {"sys_mode":"off"}；开 {"sys_mode":"heat","work_mode":正常/防冻/离家,
 * "heatpoint":温度×100}，温度 5~35℃
 */
public class FHControlCmdActivity extends CmdEditActivity {

    private ChoiceItem power;
    private ChoiceItem workMode;
    private NumberItem temp;

    @Override
    protected void addItems() {
        power = addChoice("电源", new String[]{"开", "关"}, new String[]{"on", "off"},
                "off".equals(lastStr("sys_mode", "heat")) ? "off" : "on");
        workMode = addChoice("模式", new String[]{"正常", "防冻", "离家"}, new String[]{"normal", "constant", "leave_home"},
                lastStr("work_mode", "normal"));
        // heatpoint is in hundredths: 2000 shows as 20 °C, and integer division drops the
        // fraction, so 2050 also reopens as 20.
        temp = addNumber("温度", 5, 35, lastInt("heatpoint", 2000) / 100, "℃");
    }

    @Override
    protected void onItemsChanged() {
        boolean on = "on".equals(power.getValue());
        workMode.setVisible(on);
        temp.setVisible(on);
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
        // Back to hundredths, e.g. 22 °C is sent as 2200.
        status.addProperty("heatpoint", temp.getValue() * 100);
        return status;
    }
}
