/*
 * Holds one named group of devices, with read access only.
 */
package com.dorvivo.product.acgateway.bean;

import com.fentezo.baselib.beans.Device;

import java.util.List;

/**
 * 一组空调分机：组名（如室外机）与组内设备
 */
public class GroupAcDevice {
    private String groupName;
    private List<Device> devices;

    public String getGroupName() {
        return groupName;
    }

    public List<Device> getDevices() {
        return devices;
    }
}
