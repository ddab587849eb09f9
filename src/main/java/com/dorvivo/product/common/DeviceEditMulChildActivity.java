package com.dorvivo.product.common;

/**
 * 带子设备的接口设备（红外、数据透传）本身的编辑界面，与基础设备编辑相同
 */
public class DeviceEditMulChildActivity extends BaseDeviceEditActivity {
}
