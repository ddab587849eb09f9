package com.fentezo.baselib.functionmodule.zone.listener;

import com.fentezo.baselib.message.IRespListener;

/**
 * 防区切换结果
 */
public interface IZoneSwitchListener extends IRespListener {
    /**
     * @param zoneId 现在唯一布防的防区
     */
    void onZoneSwitch(int zoneId);
}
