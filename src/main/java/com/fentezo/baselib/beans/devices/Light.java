package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;

/**
 * 灯 (On/Off Light)，由 ProductDispatcher 按产品类型创建
 */
public class Light extends Device {
}
