/*
 * Reuses SimpleDeviceActivity unchanged except for the screen name it supplies.
 */
package com.dorvivo.product.temhum;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 温湿度界面（跳转目标）
 */
public class TempHumDisplayActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "温湿度";
    }
}
