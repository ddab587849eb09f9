/*
 * Edits a curtain command as an action choice plus a 0–100 percent level, showing the level only
 * for the level action and emitting either a state key or a level key, never both.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 可控进度窗帘的指令：打开 {"state":"on"}、关闭 {"state":"off"} 或开到指定进度 {"level":0~100}
 */
public class CurtainMT104CmdActivity extends CmdEditActivity {

    private ChoiceItem action;
    private NumberItem level;

    @Override
    protected void addItems() {
        // A previous status with level but no state reopens on the level action; otherwise the
        // previous state preselects the action, with "on" passed as the default.
        String current = lastStatus.has("level") && !lastStatus.has("state") ? "level" : lastStr("state", "on");
        action = addChoice("动作", new String[]{"打开", "关闭", "指定进度"}, new String[]{"on", "off", "level"}, current);
        level = addNumber("进度", 0, 100, lastInt("level", 50), "%");
    }

    @Override
    protected void onItemsChanged() {
        level.setVisible("level".equals(action.getValue()));
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = new JsonObject();
        if ("level".equals(action.getValue())) {
            status.addProperty("level", level.getValue());
        } else {
            status.addProperty("state", action.getValue());
        }
        return status;
    }
}
