package com.dorvivo.product.ir.edit.projector;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 红外投影仪的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class IRProjectorEditActivity extends BaseDeviceEditActivity {
}
