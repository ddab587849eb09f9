/*
 * Editor for a dimmable light: an on/off choice and a 1–100 brightness row, where brightness is
 * shown and sent only while the light is on.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 调光灯的指令：关 {"state":"off"}；开 {"state":"on","level":亮度 1~100}
 */
public class AdjustLightCmdActivity extends CmdEditActivity {

    /**
     * Protected so that AdjustLightColorCmdActivity can reuse these rows and isOn.
     */
    protected ChoiceItem power;
    protected NumberItem level;

    @Override
    protected void addItems() {
        power = addChoice("开关", new String[]{"开灯", "关灯"}, new String[]{"on", "off"}, lastStr("state", "on"));
        // A last level outside 1–100 is clamped by the number row; a missing level gives 100.
        level = addNumber("亮度", 1, 100, lastInt("level", 100), "%");
    }

    @Override
    protected void onItemsChanged() {
        level.setVisible(isOn());
    }

    protected boolean isOn() {
        return "on".equals(power.getValue());
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("state", power.getValue());
        if (isOn()) {
            status.addProperty("level", level.getValue());
        }
        return status;
    }
}
