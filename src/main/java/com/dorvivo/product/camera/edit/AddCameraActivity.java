/*
 * Reuses SimpleDeviceActivity, overriding only getScreenName to return this screen's name.
 */
package com.dorvivo.product.camera.edit;

import com.dorvivo.product.common.SimpleDeviceActivity;

/**
 * 添加摄像机界面（跳转目标）
 */
public class AddCameraActivity extends SimpleDeviceActivity {

    @Override
    protected String getScreenName() {
        return "添加摄像机";
    }
}
