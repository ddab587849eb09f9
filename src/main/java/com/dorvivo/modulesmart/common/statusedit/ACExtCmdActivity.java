/*
 * Command editor for an air-conditioner unit, built on CmdEditActivity. It adds power, mode, speed
 * and temperature rows seeded from the last command, hides the rows that do not apply, and builds
 * the status JSON described above.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 空调网关（空调内机）的指令：开关、模式、风速、温度（16~30℃）。
 * 关：{"sys_mode":"off"}；开：{"sys_mode":..,"wind_level":..,"coolpoint"|"heatpoint":温度×100}，
 * 制冷设制冷温度，送风不设温度，其余设制热温度
 */
public class ACExtCmdActivity extends CmdEditActivity {

    private ChoiceItem power;
    private ChoiceItem mode;
    private ChoiceItem speed;
    private NumberItem temp;

    @Override
    protected void addItems() {
        // The default is "cool" when there is no last command. If the last value is "off", power
        // starts as off and the mode row falls back to its first option, cool, because "off" is
        // not a mode value.
        String sysMode = lastStr("sys_mode", "cool");
        power = addChoice("电源", new String[]{"开", "关"}, new String[]{"on", "off"}, "off".equals(sysMode) ? "off" : "on");
        mode = addChoice("模式", new String[]{"制冷", "制热", "送风", "除湿"},
                new String[]{"cool", "heat", "wind", "dehumidify"}, sysMode);
        speed = addChoice("风速", new String[]{"低风速", "中风速", "高风速"}, new String[]{"l", "m", "h"},
                lastStr("wind_level", "m"));
        // The temperature is read from coolpoint only when the mode is cool; every other mode,
        // including off, reads heatpoint.
        String pointKey = "cool".equals(sysMode) ? "coolpoint" : "heatpoint";
        // Values are stored in hundredths, so a missing value gives 2600 / 100 = 26. Integer
        // division drops fractions, so 2650 also gives 26.
        temp = addNumber("温度", 16, 30, lastInt(pointKey, 2600) / 100, "℃");
    }

    @Override
    protected void onItemsChanged() {
        boolean on = "on".equals(power.getValue());
        mode.setVisible(on);
        speed.setVisible(on);
        // The temperature row hides in wind mode, matching buildStatus, which sends no setpoint in
        // that mode.
        temp.setVisible(on && !"wind".equals(mode.getValue()));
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
        status.addProperty("wind_level", speed.getValue());
        // Example: heat at 22 with medium wind gives
        // {"sys_mode":"heat","wind_level":"m","heatpoint":2200}; dehumidify also sends heatpoint.
        if ("cool".equals(sysMode)) {
            status.addProperty("coolpoint", temp.getValue() * 100);
        } else if (!"wind".equals(sysMode)) {
            status.addProperty("heatpoint", temp.getValue() * 100);
        }
        return status;
    }
}
