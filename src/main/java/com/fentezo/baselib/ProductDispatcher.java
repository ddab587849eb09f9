/*
 * Turns generic `Device` records into instances of the matching `Device` subclass, chosen from the
 * product type string, and copies a fixed set of fields from each source onto the new object. The
 * list form maps each element through the single-device form, and `getRealEntity` decides the
 * class.
 */
package com.fentezo.baselib;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.devices.DoorLock;
import com.fentezo.baselib.beans.devices.Light;
import com.fentezo.baselib.beans.devices.OnOffOutput;
import com.fentezo.baselib.beans.devices.Safeguard;
import com.fentezo.baselib.beans.devices.SmartOutlet;

import java.util.ArrayList;
import java.util.List;

public class ProductDispatcher {
    /**
     * Returns a new list in the same order as the input; an empty list gives an empty list, and
     * the input list itself is not modified.
     */
    public static List<Device> instanceDevice(List<Device> devices) {
        List<Device> deviceList = new ArrayList<>();
        for (Device device : devices) {
            deviceList.add(instanceDevice(device));
        }
        return deviceList;
    }

    public static Device instanceDevice(Device device) {
        // Only the fields set below carry over to the new object. The id is read with
        // `getIdInSmartSupport` and stored with `setDeviceId`.
        Device real = getRealEntity(device.getProductType(), device.getDeviceAttr());
        real.setDeviceId(device.getIdInSmartSupport());
        real.setDeviceName(device.getDeviceName());
        real.setDeviceAttr(device.getDeviceAttr());
        real.setProductId(device.getProductId());
        real.setProductType(device.getProductType());
        real.setProductName(device.getProductName());
        real.setSoftVersion(device.getSoftVersion());
        real.setHardVersion(device.getHardVersion());
        real.setDeviceModel(device.getDeviceModel());
        real.setDeviceMac(device.getDeviceMac());
        real.setGatewayMac(device.getGatewayMac());
        real.setBindAlarmId(device.getBindAlarmId());
        real.setBindCatEye(device.getBindCatEye());
        real.setIrDeviceId(device.getIrDeviceId());
        real.setRoomId(device.getRoomId());
        real.setNodeId(device.getNodeId());
        real.setNodeType(device.getNodeType());
        real.setEndPoint(device.getEndPoint());
        real.setAddress(device.getAddress());
        real.setCom(device.getCom());
        real.setNetworkType(device.getNetworkType());
        real.setCreateTime(device.getCreateTime());
        real.setRoomName(device.getRoomName());
        return real;
    }

    /**
     * 根据设备的产品类型寻找设备的真实类型
     *
     * @param productType 产品类型
     * @param deviceAttr  设备属性
     * @return 真实类型的设备对象
     */
    private static Device getRealEntity(String productType, String deviceAttr) {
        Device device;
        int type;
        // The type string is matched exactly and case-sensitively, and switching on a null String
        // throws `NullPointerException`. For example "Door Lock" maps to 1 and then to `DoorLock`,
        // while "door lock" or any unlisted type maps to -1 and yields a plain `Device`.
        switch (productType) {
            case "On/Off Light":
                type = 0;
                break;
            case "Door Lock":
                type = 1;
                break;
            case "IAS Zone":
                type = 2;
                break;
            case "Mains Power Outlet":
                type = 3;
                break;
            case "On/Off Output":
                type = 4;
                break;
            default:
                type = -1;
        }
        switch (type) {
            case 0:
                device = new Light();
                break;
            case 1:
                device = new DoorLock();
                break;
            case 2:
                device = new Safeguard();
                break;
            case 3:
                device = new SmartOutlet();
                break;
            case 4:
                device = new OnOffOutput();
                break;
            default:
                device = new Device();
        }
        return device;
    }
}
