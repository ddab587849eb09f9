/*
 * Placeholder custom device control screen that supplies only its screen name to the shared simple
 * device page.
 */
package com.dorvivo.product.datatransport.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 自定义设备控制界面（跳转目标）
 */
public class DTCustomControlActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "自定义设备控制";
    }
}
