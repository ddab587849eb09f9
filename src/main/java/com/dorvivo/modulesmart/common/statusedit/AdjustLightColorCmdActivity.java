/*
 * Adds a colour-temperature row to the dimmable-light editor. Each override calls the parent
 * first, so the parent's rows come first and its status is extended rather than replaced.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 调光调色灯的指令：在调光灯的基础上，开灯时另带色温 {"color_temp":1~10}
 */
public class AdjustLightColorCmdActivity extends AdjustLightCmdActivity {

    private NumberItem colorTemp;

    @Override
    protected void addItems() {
        super.addItems();
        // Defaults to 5 when there is no last value; the empty unit shows the bare number.
        colorTemp = addNumber("色温", 1, 10, lastInt("color_temp", 5), "");
    }

    @Override
    protected void onItemsChanged() {
        super.onItemsChanged();
        colorTemp.setVisible(isOn());
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = super.buildStatus();
        if (isOn()) {
            status.addProperty("color_temp", colorTemp.getValue());
        }
        return status;
    }
}
