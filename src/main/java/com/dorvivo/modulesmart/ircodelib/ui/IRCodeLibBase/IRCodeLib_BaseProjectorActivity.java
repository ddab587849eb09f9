/*
 * Projector remote: maps each of its sixteen key ids to a code-library command for device type 5.
 * It has separate on and off keys and paired up and down keys for zoom, picture and volume.
 * Channel keys, the direction pad and the more key stay with the base key screen.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import com.fentezo.common.util.CmdUtil;
import com.dorvivo.modulesmart.R;

/**
 * 投影仪的遥控器：开机、关机、暂停、计算机、影像、信号源、自动、亮度、放大、像素、音量、菜单、返回、方向盘
 */
public abstract class IRCodeLib_BaseProjectorActivity extends IRCodeLib_BaseKeyActivity {

    /**
     * Used by every CmdUtil call here and returned by getKeyType, so channel and direction
     * commands from the base use the same type.
     */
    private static final int TYPE_PROJECTOR = 5;
    /**
     * Only these ids get listeners from the base. Ids missing from the projector layout are
     * skipped.
     */
    private static final int[] KEY_IDS = {R.id.tv_on, R.id.tv_off, R.id.tv_pause, R.id.tv_computer,
            R.id.tv_video, R.id.tv_signal, R.id.tv_auto, R.id.tv_bright, R.id.tv_zoom_up, R.id.tv_zoom_down,
            R.id.tv_picture_up, R.id.tv_picture_down, R.id.tv_vol_up, R.id.tv_vol_down, R.id.tv_menu, R.id.tv_back};

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_ircodelib_projector;
    }

    @Override
    protected int getKeyType() {
        return TYPE_PROJECTOR;
    }

    @Override
    protected int[] getKeyViewIds() {
        return KEY_IDS;
    }

    @Override
    protected String getKeyCmd(int viewId) {
        // The up and down variants share one CmdUtil method and differ only in the boolean: true
        // for up, false for down.
        if (viewId == R.id.tv_on) {
            return CmdUtil.cmdOn(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_off) {
            return CmdUtil.cmdOff(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_pause) {
            return CmdUtil.cmdPause(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_computer) {
            return CmdUtil.cmdComputer(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_video) {
            return CmdUtil.cmdVideo(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_signal) {
            return CmdUtil.cmdSignal(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_auto) {
            return CmdUtil.cmdAuto(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_bright) {
            return CmdUtil.cmdBright(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_zoom_up) {
            return CmdUtil.cmdZoom(TYPE_PROJECTOR, true);
        } else if (viewId == R.id.tv_zoom_down) {
            return CmdUtil.cmdZoom(TYPE_PROJECTOR, false);
        } else if (viewId == R.id.tv_picture_up) {
            return CmdUtil.cmdPicture(TYPE_PROJECTOR, true);
        } else if (viewId == R.id.tv_picture_down) {
            return CmdUtil.cmdPicture(TYPE_PROJECTOR, false);
        } else if (viewId == R.id.tv_vol_up) {
            return CmdUtil.cmdVolumeUpOrDown(TYPE_PROJECTOR, true);
        } else if (viewId == R.id.tv_vol_down) {
            return CmdUtil.cmdVolumeUpOrDown(TYPE_PROJECTOR, false);
        } else if (viewId == R.id.tv_menu) {
            return CmdUtil.cmdMenu(TYPE_PROJECTOR);
        } else if (viewId == R.id.tv_back) {
            return CmdUtil.cmdBack(TYPE_PROJECTOR);
        }
        // An id not in KEY_IDS yields null, which clickView then stores as cmd.
        return null;
    }
}
