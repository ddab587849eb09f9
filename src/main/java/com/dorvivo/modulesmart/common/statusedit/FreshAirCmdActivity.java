/*
 * Edits a fresh-air command as one fan-speed choice and returns it under fan_mode.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 新风的指令：{"fan_mode":"off"|"low"|"medium"|"high"}
 */
public class FreshAirCmdActivity extends CmdEditActivity {

    private ChoiceItem fanMode;

    /**
     * Display names paired by position with getValues, so an override changes both arrays together
     * and keeps them the same length.
     */
    protected String[] getNames() {
        return new String[]{"关闭", "低风速", "中风速", "高风速"};
    }

    protected String[] getValues() {
        return new String[]{"off", "low", "medium", "high"};
    }

    @Override
    protected void addItems() {
        // The previous fan_mode preselects the option, with "low" passed as the default.
        fanMode = addChoice("风速", getNames(), getValues(), lastStr("fan_mode", "low"));
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("fan_mode", fanMode.getValue());
        return status;
    }
}
