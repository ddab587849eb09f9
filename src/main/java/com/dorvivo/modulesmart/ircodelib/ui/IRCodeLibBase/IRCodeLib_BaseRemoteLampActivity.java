/*
 * Remote lamp control: maps ten key ids to code-library commands for device type 6. Brightness,
 * timer and color each take an up or down flag. Channel keys, the direction pad and the more key
 * stay with the base key screen.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import com.fentezo.common.util.CmdUtil;
import com.dorvivo.modulesmart.R;

/**
 * 遥控灯的遥控器：开、关、亮度加减、模式、设置、定时加减、色调加减
 */
public abstract class IRCodeLib_BaseRemoteLampActivity extends IRCodeLib_BaseKeyActivity {

    /**
     * Used by each command here and returned by getKeyType for the base's channel and direction
     * keys.
     */
    private static final int TYPE_REMOTE_LAMP = 6;
    /**
     * Ids missing from the lamp layout are skipped by the base when wiring listeners.
     */
    private static final int[] KEY_IDS = {R.id.tv_on, R.id.tv_off, R.id.tv_bright_up, R.id.tv_bright_down,
            R.id.tv_pattern, R.id.tv_set, R.id.tv_time_up, R.id.tv_time_down, R.id.tv_color_up, R.id.tv_color_down};

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_ircodelib_remote_lamp;
    }

    @Override
    protected int getKeyType() {
        return TYPE_REMOTE_LAMP;
    }

    @Override
    protected int[] getKeyViewIds() {
        return KEY_IDS;
    }

    @Override
    protected String getKeyCmd(int viewId) {
        if (viewId == R.id.tv_on) {
            return CmdUtil.cmdOn(TYPE_REMOTE_LAMP);
        } else if (viewId == R.id.tv_off) {
            return CmdUtil.cmdOff(TYPE_REMOTE_LAMP);
        } else if (viewId == R.id.tv_bright_up) {
            return CmdUtil.cmdBright(TYPE_REMOTE_LAMP, true);
        } else if (viewId == R.id.tv_bright_down) {
            return CmdUtil.cmdBright(TYPE_REMOTE_LAMP, false);
        } else if (viewId == R.id.tv_pattern) {
            return CmdUtil.cmdPattern(TYPE_REMOTE_LAMP);
        } else if (viewId == R.id.tv_set) {
            return CmdUtil.cmdSet(TYPE_REMOTE_LAMP);
        } else if (viewId == R.id.tv_time_up) {
            return CmdUtil.cmdTime(TYPE_REMOTE_LAMP, true);
        } else if (viewId == R.id.tv_time_down) {
            return CmdUtil.cmdTime(TYPE_REMOTE_LAMP, false);
        } else if (viewId == R.id.tv_color_up) {
            return CmdUtil.cmdColor(TYPE_REMOTE_LAMP, true);
        } else if (viewId == R.id.tv_color_down) {
            return CmdUtil.cmdColor(TYPE_REMOTE_LAMP, false);
        }
        // Null for any id not in KEY_IDS.
        return null;
    }
}
