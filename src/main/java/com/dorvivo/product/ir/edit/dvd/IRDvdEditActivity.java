package com.dorvivo.product.ir.edit.dvd;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 红外DVD的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class IRDvdEditActivity extends BaseDeviceEditActivity {
}
