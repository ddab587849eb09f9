/*
 * Supplies only the infrared forwarder screen name; everything else comes from
 * SimpleDeviceActivity.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 红外转发器界面（跳转目标）
 */
public class IRDeviceMainActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "红外转发器";
    }
}
