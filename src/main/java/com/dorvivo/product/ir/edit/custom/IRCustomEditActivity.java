package com.dorvivo.product.ir.edit.custom;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 红外自定义设备的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class IRCustomEditActivity extends BaseDeviceEditActivity {
}
