/*
 * Reuses SimpleDeviceActivity, overriding only getScreenName to return this screen's fixed name.
 */
package com.dorvivo.product.adjust_light;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 调光调色灯控制界面（跳转目标）
 */
public class AdjustLightColorControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "调光调色灯控制";
    }
}
