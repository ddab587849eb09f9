/*
 * Reuses SimpleDeviceActivity, overriding only getScreenName to return this screen's name.
 */
package com.dorvivo.product.camera.control;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 摄像机界面（跳转目标）
 */
public class CameraPlayActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "摄像机";
    }
}
