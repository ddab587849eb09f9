/*
 * Supplies only the projector matching screen name; SimpleDeviceActivity does everything else.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 匹配投影仪界面（跳转目标）
 */
public class MatchingProjectorIRDeviceActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "匹配投影仪";
    }
}
