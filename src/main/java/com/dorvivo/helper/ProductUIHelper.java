/*
 * Maps a device to the activity classes used to control and edit it, and checks raw environment
 * readings against fixed normal ranges. For control, coded IR devices go to the IR remote lookup
 * in the edit table and everything else to the control table. Editing always uses the edit table.
 */
package com.dorvivo.helper;

import com.fentezo.baselib.beans.Device;

/**
 * 按设备找控制界面、编辑界面，以及环境数值是否在正常范围
 */
public class ProductUIHelper {

    private ProductUIHelper() {
    }

    /**
     * 设备的控制界面，没有控制界面时为 null。
     * 型号带“-”的红外设备（码库设备）按码库类型打开码库遥控界面，其余按产品类型查找。
     */
    public static Class<?> getControlActivityCls(Device device) {
        if (device == null) return null;
        // An IR device counts as coded only when its model is non-null and contains a hyphen.
        // Other IR devices fall through to the product-type lookup.
        if ("IR".equals(device.getProductType()) && device.getDeviceModel() != null
                && device.getDeviceModel().contains("-")) {
            return ProductEditUI.findIRControlActivityCls(device);
        }
        return ProductControlUI.findControlCls(device);
    }

    /**
     * 设备的编辑界面，未列出的产品类型为通用编辑界面；设备为 null 时为 null
     */
    public static Class<?> getEditActivityCls(Device device) {
        return ProductEditUI.findEditCls(device);
    }

    /**
     * 环境数值是否正常（正常用主题色显示，否则红色）。数值为上报的原始整数：
     *
     * @param type 1 温度（0.01℃，16～28℃ 正常），2 湿度（0.01%，30～70% 正常），3 PM2.5（0.1ug，不超过 75ug），
     *             4 甲醛（0.01mg，不超过 0.08mg），5 CO2（ppm，不超过 1000ppm）；其它类型都算正常
     */
    public static boolean isValNormal(int type, int val) {
        switch (type) {
            case 1:
                // Raw values are hundredths. So 2350 is 23.5 degrees and is normal, while 2850 is
                // 28.5 and is not.
                return val >= 1600 && val <= 2800;
            case 2:
                return val >= 3000 && val <= 7000;
            case 3:
                return val <= 750;
            case 4:
                // In hundredths of a milligram, 8 is the 0.08 limit, and 9 already counts as
                // abnormal.
                return val <= 8;
            case 5:
                return val <= 1000;
            default:
                return true;
        }
    }
}
