/*
 * Supplies only the infrared custom device control screen name; SimpleDeviceActivity does the
 * rest.
 */
package com.dorvivo.product.ir.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 红外自定义设备控制界面（跳转目标）
 */
public class IRCustomControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "红外自定义设备控制";
    }
}
