package com.dorvivo.product.datatransport.edit.custom;

import com.dorvivo.product.common.BaseDeviceEditActivity;

/**
 * 透传自定义设备的编辑界面，与基础设备编辑相同（跳转目标）
 */
public class DTCustomEditActivity extends BaseDeviceEditActivity {
}
