/*
 * Supplies only the DVD matching screen name; everything else comes from SimpleDeviceActivity.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 匹配DVD界面（跳转目标）
 */
public class MatchingDVDActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "匹配DVD";
    }
}
