/*
 * Supplies only the infrared projector control screen name; SimpleDeviceActivity does the rest.
 */
package com.dorvivo.product.ir.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 红外投影仪控制界面（跳转目标）
 */
public class IRProjectorControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "红外投影仪控制";
    }
}
