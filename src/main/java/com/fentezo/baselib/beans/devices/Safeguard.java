package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;

/**
 * 安防传感器 (IAS Zone)，由 ProductDispatcher 按产品类型创建
 */
public class Safeguard extends Device {
}
