package com.dorvivo.product.airController;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 空调控制器的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class AirControllerEditActivity extends BaseDeviceEditActivity {
}
