/*
 * Placeholder air conditioner control screen that supplies only its screen name to the shared
 * simple device page.
 */
package com.dorvivo.product.datatransport.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 空调控制界面（跳转目标）
 */
public class DTAirConditionControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "空调控制";
    }
}
