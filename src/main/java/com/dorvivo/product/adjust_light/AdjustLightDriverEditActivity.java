package com.dorvivo.product.adjust_light;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 调光驱动的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class AdjustLightDriverEditActivity extends BaseDeviceEditActivity {
}
