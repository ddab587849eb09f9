/*
 * Supplies only the remote-controlled lamp matching screen name; SimpleDeviceActivity does the
 * rest.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 匹配遥控灯界面（跳转目标）
 */
public class MatchingRemoteControlLampIRDeviceActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "匹配遥控灯";
    }
}
