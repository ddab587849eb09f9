package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;

/**
 * 智能插座 (Mains Power Outlet)，由 ProductDispatcher 按产品类型创建
 */
public class SmartOutlet extends Device {
}
