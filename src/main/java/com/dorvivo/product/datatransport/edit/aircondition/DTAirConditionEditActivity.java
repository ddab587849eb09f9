package com.dorvivo.product.datatransport.edit.aircondition;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 透传空调的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class DTAirConditionEditActivity extends BaseDeviceEditActivity {
}
