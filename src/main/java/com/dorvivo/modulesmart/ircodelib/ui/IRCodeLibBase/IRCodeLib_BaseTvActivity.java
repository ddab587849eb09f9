/*
 * One remote layout shared by televisions and set-top boxes. The device type id picks the CmdUtil
 * type, and for set-top boxes the mute and source keys are hidden. Each ordinary key maps to the
 * command for the chosen type, while channel keys and the direction pad come from the base key
 * screen.
 */
package com.dorvivo.modulesmart.ircodelib.ui.IRCodeLibBase;

import android.view.View;

import com.fentezo.common.util.CmdUtil;
import com.dorvivo.modulesmart.R;

/**
 * 电视和机顶盒的遥控器：电源、静音、信号源、主页、菜单、返回、音量、频道、方向盘。
 * 机顶盒（类型 3）没有静音和信号源键
 */
public abstract class IRCodeLib_BaseTvActivity extends IRCodeLib_BaseKeyActivity {

    private static final int[] KEY_IDS = {R.id.tv_power, R.id.tv_mute, R.id.tv_av_tv, R.id.tv_home,
            R.id.tv_menu, R.id.tv_back, R.id.tv_vol_up, R.id.tv_vol_down};

    @Override
    protected int getLayoutId() {
        return R.layout.smart_activity_ircodelib_tv;
    }

    /**
     * 设备类型为机顶盒时按机顶盒，否则按电视
     */
    @Override
    protected int getKeyType() {
        // A device type id of 3 gives 3. Any other value, including 0 when no device was passed,
        // gives 2.
        return deviceTypeId == 3 ? 3 : 2;
    }

    @Override
    protected int[] getKeyViewIds() {
        return KEY_IDS;
    }

    @Override
    protected void doInitSelfView() {
        super.doInitSelfView();
        boolean tvBox = getKeyType() == 3;
        // INVISIBLE keeps the space the keys occupy, so the layout does not shift. Both ids are
        // looked up without a null check, so the tv layout must contain them.
        findViewById(R.id.tv_mute).setVisibility(tvBox ? View.INVISIBLE : View.VISIBLE);
        findViewById(R.id.tv_av_tv).setVisibility(tvBox ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected String getKeyCmd(int viewId) {
        // The type is read once per call, so both devices share this single mapping.
        int type = getKeyType();
        if (viewId == R.id.tv_power) {
            return CmdUtil.cmdPower(type);
        } else if (viewId == R.id.tv_mute) {
            return CmdUtil.cmdVolOff(type);
        } else if (viewId == R.id.tv_av_tv) {
            return CmdUtil.cmdAvOrTv(type);
        } else if (viewId == R.id.tv_home) {
            return CmdUtil.cmdHome(type);
        } else if (viewId == R.id.tv_menu) {
            return CmdUtil.cmdMenu(type);
        } else if (viewId == R.id.tv_back) {
            return CmdUtil.cmdBack(type);
        } else if (viewId == R.id.tv_vol_up) {
            return CmdUtil.cmdVolumeUpOrDown(type, true);
        } else if (viewId == R.id.tv_vol_down) {
            return CmdUtil.cmdVolumeUpOrDown(type, false);
        }
        return null;
    }
}
