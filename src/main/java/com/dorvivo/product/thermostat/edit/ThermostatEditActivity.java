package com.dorvivo.product.thermostat.edit;

import com.dorvivo.product.common.DeviceEditMulAttrActivity;

/**
 * 温控器（HV351、HV353、HV359 以外）的编辑界面：基础设备编辑，类型可在中央空调与地暖间切换
 */
public class ThermostatEditActivity extends DeviceEditMulAttrActivity {
}
