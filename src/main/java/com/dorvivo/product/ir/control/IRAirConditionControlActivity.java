/*
 * Supplies only the infrared air conditioner control screen name; SimpleDeviceActivity does the
 * rest.
 */
package com.dorvivo.product.ir.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 红外空调控制界面（跳转目标）
 */
public class IRAirConditionControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "红外空调控制";
    }
}
