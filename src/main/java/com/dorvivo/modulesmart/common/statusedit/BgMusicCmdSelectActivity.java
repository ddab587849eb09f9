/*
 * Editor for background music: a power choice plus a play/pause choice that is shown and sent only
 * while powered on.
 */
package com.dorvivo.modulesmart.common.statusedit;

import com.google.gson.JsonObject;

/**
 * 背景音乐的指令：关机 {"state":"off"}；开机 {"state":"on","action":"play"|"pause"}
 */
public class BgMusicCmdSelectActivity extends CmdEditActivity {

    private ChoiceItem power;
    private ChoiceItem action;

    @Override
    protected void addItems() {
        power = addChoice("电源", new String[]{"开机", "关机"}, new String[]{"on", "off"}, lastStr("state", "on"));
        // This row is seeded even when the last command was off; that command has no action key,
        // so the row shows the default, play.
        action = addChoice("播放", new String[]{"播放", "暂停"}, new String[]{"play", "pause"}, lastStr("action", "play"));
    }

    @Override
    protected void onItemsChanged() {
        action.setVisible("on".equals(power.getValue()));
    }

    @Override
    protected JsonObject buildStatus() {
        JsonObject status = new JsonObject();
        status.addProperty("state", power.getValue());
        // Example: on with pause gives {"state":"on","action":"pause"}.
        if ("on".equals(power.getValue())) {
            status.addProperty("action", action.getValue());
        }
        return status;
    }
}
