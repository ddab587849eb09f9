/*
 * Finds a device's main model by cutting the model string at the first divider. Models listed in
 * DIVIDED_MODELS, whose own names contain the divider, are kept whole.
 */
package com.fentezo.baselib.utils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.constants.BwDeviceModel;

/**
 * 设备型号解析
 */
public class DeviceModelUtils {

    /**
     * 本身含分隔符的完整型号
     */
    private static final String[] DIVIDED_MODELS = {
            BwDeviceModel.IR301_Z212, BwDeviceModel.ZIG_BEE_MONITOR_MT104
    };

    private DeviceModelUtils() {
    }

    /**
     * 主型号：穿透网关下的设备型号为 "主型号-模块ID"，取分隔符前的主型号，
     * 如 "HV359-2" 得 "HV359"。IR301-Z212、MT104-Pro 这类型号本身含 "-"，整体保留。
     *
     * @return 主型号，deviceModel 为 null 时为 null
     */
    public static String getDeviceMainModel(String deviceModel) {
        if (deviceModel == null) return null;
        // Listed models are checked first, so a suffixed value such as "IR301-Z212-3" yields
        // "IR301-Z212" instead of "IR301".
        for (String model : DIVIDED_MODELS) {
            if (deviceModel.equals(model) || deviceModel.startsWith(model + BwDeviceModel.MODEL_DIVIDE)) {
                return model;
            }
        }
        int index = deviceModel.indexOf(BwDeviceModel.MODEL_DIVIDE);
        // A model with no divider is returned unchanged.
        return index < 0 ? deviceModel : deviceModel.substring(0, index);
    }

    public static String getDeviceMainModel(Device device) {
        // device must not be null. A null model inside it returns null.
        return getDeviceMainModel(device.getDeviceModel());
    }
}
