/*
 * Supplies only the floor-heating screen name; everything else comes from SimpleDeviceActivity.
 */
package com.dorvivo.product.floorheating;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 地暖控制界面（跳转目标）
 */
public class FloorHeatingActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "地暖控制";
    }
}
