package com.dorvivo.product.ir.edit.aircondition;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 红外空调的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class IRAirConditionEditActivity extends BaseDeviceEditActivity {
}
