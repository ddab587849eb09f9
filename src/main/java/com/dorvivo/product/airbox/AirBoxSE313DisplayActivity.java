/*
 * Reuses SimpleDeviceActivity, overriding only getScreenName to return this screen's name.
 */
package com.dorvivo.product.airbox;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 空气盒子界面（跳转目标）
 */
public class AirBoxSE313DisplayActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "空气盒子";
    }
}
