package com.fentezo.baselib.utils;

import com.fentezo.baselib.constants.BwDeviceModel;

/**
 * 窗帘类型判断
 */
public class CurtainTypeHelper {

    private CurtainTypeHelper() {
    }

    /**
     * 是否可控制开合进度：窗帘电机（型号以 "MT" 开头，如 MT104-Pro、MT106）可设置百分比，
     * 普通窗帘面板只能开/关/停。
     *
     * @param deviceModel 设备型号
     */
    public static boolean canControlProgress(String deviceModel) {
        return deviceModel != null && deviceModel.startsWith(BwDeviceModel.ZIG_BEE_MONITOR_PREFIX);
    }
}
