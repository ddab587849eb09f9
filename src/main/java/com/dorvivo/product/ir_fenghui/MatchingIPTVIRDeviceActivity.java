/*
 * Supplies only the IPTV box matching screen name; SimpleDeviceActivity does the rest.
 */
package com.dorvivo.product.ir_fenghui;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 匹配网络机顶盒界面（跳转目标）
 */
public class MatchingIPTVIRDeviceActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "匹配网络机顶盒";
    }
}
