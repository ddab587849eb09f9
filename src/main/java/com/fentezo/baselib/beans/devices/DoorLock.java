package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;

/**
 * 门锁 (Door Lock)，由 ProductDispatcher 按产品类型创建
 */
public class DoorLock extends Device {
}
