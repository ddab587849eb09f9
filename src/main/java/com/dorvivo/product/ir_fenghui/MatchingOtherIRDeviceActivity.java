/*
 * Supplies only the screen name for matching other infrared devices; SimpleDeviceActivity does the
 * rest.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 匹配红外设备界面（跳转目标）
 */
public class MatchingOtherIRDeviceActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "匹配红外设备";
    }
}
