/*
 * Network set-top box remote: maps each ordinary key id to its code-library command for device
 * type 4. Channel keys, the direction pad and the more key are left to the base key screen.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import com.fentezo.common.util.CmdUtil;
import com.dorvivo.modulesmart.R;

/**
 * 网络机顶盒的遥控器：电源、静音、主页、菜单、返回、播放/暂停、音量、频道、方向盘
 */
public abstract class IRCodeLib_BaseIPTVActivity extends IRCodeLib_BaseKeyActivity {

    /**
     * Used by every CmdUtil call here and returned by getKeyType, so channel and direction
     * commands use the same type.
     */
    private static final int TYPE_IPTV = 4;
    /**
     * Only these ids get click listeners from the base. Any of them missing from the layout is
     * skipped.
     */
    private static final int[] KEY_IDS = {R.id.tv_power, R.id.tv_mute, R.id.tv_home, R.id.tv_menu,
            R.id.tv_back, R.id.tv_play_pause, R.id.tv_vol_up, R.id.tv_vol_down};

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_ircodelib_iptv;
    }

    @Override
    protected int getKeyType() {
        return TYPE_IPTV;
    }

    @Override
    protected int[] getKeyViewIds() {
        return KEY_IDS;
    }

    @Override
    protected String getKeyCmd(int viewId) {
        // The mute key maps to cmdVolOff. An id not listed here yields null.
        if (viewId == R.id.tv_power) {
            return CmdUtil.cmdPower(TYPE_IPTV);
        } else if (viewId == R.id.tv_mute) {
            return CmdUtil.cmdVolOff(TYPE_IPTV);
        } else if (viewId == R.id.tv_home) {
            return CmdUtil.cmdHome(TYPE_IPTV);
        } else if (viewId == R.id.tv_menu) {
            return CmdUtil.cmdMenu(TYPE_IPTV);
        } else if (viewId == R.id.tv_back) {
            return CmdUtil.cmdBack(TYPE_IPTV);
        } else if (viewId == R.id.tv_play_pause) {
            return CmdUtil.cmdPlayOrPause(TYPE_IPTV);
        } else if (viewId == R.id.tv_vol_up) {
            return CmdUtil.cmdVolumeUpOrDown(TYPE_IPTV, true);
        } else if (viewId == R.id.tv_vol_down) {
            return CmdUtil.cmdVolumeUpOrDown(TYPE_IPTV, false);
        }
        return null;
    }
}
