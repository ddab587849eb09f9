/*
 * Two tests for the newer IR device kind: one uses the type and code strings, the other the brand
 * id.
 */
package com.fentezo.common.util;

import android.text.TextUtils;

public class IRDeviceUtil {


    /**底层识别红外设备的依据*/
    public static boolean isNewIRDev(String devType, String devCode) {
        if (TextUtils.isEmpty(devType) || TextUtils.isEmpty(devCode)) {
            return false;
        }

        //查找子设备是否是自定义红外设备
        if (devType.equals("IR")) {
            // This is true only when the type is exactly "IR" and the code contains a hyphen. For
            // example, "12-3" gives true and "123" gives false.
            return devCode.contains("-");
        } else {
            return false;
        }

    }

    /**使用新的识别设备的方法*/
    public static boolean isNewIRDevByBrandId(int brandId){
        return brandId > 0;
    }
}
