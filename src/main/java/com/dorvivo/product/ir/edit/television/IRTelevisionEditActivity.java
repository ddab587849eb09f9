package com.dorvivo.product.ir.edit.television;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 红外电视的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class IRTelevisionEditActivity extends BaseDeviceEditActivity {
}
