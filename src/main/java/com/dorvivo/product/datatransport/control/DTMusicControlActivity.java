/*
 * Placeholder background music control screen that supplies only its screen name to the shared
 * simple device page.
 */
package com.dorvivo.product.datatransport.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 背景音乐控制界面（跳转目标）
 */
public class DTMusicControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "背景音乐控制";
    }
}
