/*
 * Edits a central air-conditioning thermostat command. addItems seeds power, scene, mode, a 16–30
 * °C setpoint and fan speed from the previous status; onItemsChanged hides what doesn't apply, and
 * buildStatus emits keys only for the items that would be visible. Setpoint and fan speed apply
 * only when powered on in the normal scene, and the setpoint is also dropped in fan_only mode.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 中央空调温控器的指令：关 {"sys_mode":"off"}；开时带模式 sys_mode（送风/制冷/制热）和场景
 * work_mode（节能/恒温/离家），节能时另带温度（16~30℃，制冷为 coolpoint，制热为 heatpoint，
 * 送风不带）和风速 fan_mode
 */
public class ThermostatACCmdActivity extends CmdEditActivity {

    private ChoiceItem power;
    private ChoiceItem workMode;
    private ChoiceItem mode;
    private NumberItem temp;
    private ChoiceItem speed;

    @Override
    protected void addItems() {
        String sysMode = lastStr("sys_mode", "cool");
        // sys_mode carries both power and mode: "off" means power off, any other value means on
        // with that mode.
        power = addChoice("电源", new String[]{"开", "关"}, new String[]{"on", "off"}, "off".equals(sysMode) ? "off" : "on");
        workMode = addChoice("场景", new String[]{"节能", "恒温", "离家"}, new String[]{"normal", "constant", "leave_home"},
                lastStr("work_mode", "normal"));
        mode = addChoice("模式", new String[]{"送风", "制冷", "制热"}, new String[]{"fan_only", "cool", "heat"}, sysMode);
        // heatpoint is read only when the previous mode was heat; cool, fan_only and off all read
        // coolpoint, e.g. 2600 becomes 26 °C.
        String pointKey = "heat".equals(sysMode) ? "heatpoint" : "coolpoint";
        temp = addNumber("温度", 16, 30, lastInt(pointKey, 2600) / 100, "℃");
        speed = addChoice("风速", new String[]{"低风速", "中风速", "高风速"}, new String[]{"low", "medium", "high"},
                lastStr("fan_mode", "medium"));
    }

    /**
     * True only when powered on in the normal scene; visibility and buildStatus both use it so the
     * form and the output agree.
     */
    private boolean isNormal() {
        return "on".equals(power.getValue()) && "normal".equals(workMode.getValue());
    }

    @Override
    protected void onItemsChanged() {
        boolean on = "on".equals(power.getValue());
        workMode.setVisible(on);
        mode.setVisible(on);
        temp.setVisible(isNormal() && !"fan_only".equals(mode.getValue()));
        speed.setVisible(isNormal());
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
        status.addProperty("work_mode", workMode.getValue());
        if (isNormal()) {
            if ("cool".equals(sysMode)) {
                status.addProperty("coolpoint", temp.getValue() * 100);
            } else if ("heat".equals(sysMode)) {
                status.addProperty("heatpoint", temp.getValue() * 100);
            }
            status.addProperty("fan_mode", speed.getValue());
        }
        return status;
    }
}
