package com.fentezo.baselib.beans.devices;

import com.fentezo.baselib.beans.Device;

/**
 * 继电器模块 (On/Off Output)，由 ProductDispatcher 按产品类型创建
 */
public class OnOffOutput extends Device {
}
