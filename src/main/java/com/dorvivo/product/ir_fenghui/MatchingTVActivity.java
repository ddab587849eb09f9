/*
 * Supplies only the TV matching screen name; everything else comes from SimpleDeviceActivity.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 匹配电视界面（跳转目标）
 */
public class MatchingTVActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "匹配电视";
    }
}
