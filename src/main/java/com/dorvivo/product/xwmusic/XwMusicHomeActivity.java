/*
 * Background-music screen built entirely on SimpleDeviceActivity; it supplies only the screen
 * title.
 */
package com.dorvivo.product.xwmusic;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 背景音乐界面（跳转目标）
 */
public class XwMusicHomeActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "背景音乐";
    }
}
