package com.dorvivo.product.ir.edit.warmer;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 红外取暖器的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class IRWarmerEditActivity extends BaseDeviceEditActivity {
}
