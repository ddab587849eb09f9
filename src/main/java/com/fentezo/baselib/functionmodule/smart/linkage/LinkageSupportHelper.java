/*
 * Decides whether a device may serve as a condition or as a result in a smart linkage, from its
 * product type and device attribute. linkageConditionSupport is an allow-list that defaults to
 * false; linkageResultSupport is a deny-list that defaults to true. The overload taking a
 * SmartSupportDevice repeats that deny-list, but for a colour dimmable light ("DimmableLC") it
 * asks isColorLightDriverUnbound, which reads the local greenDAO IDBind table, so a light with a
 * bound driver is left out. Both binding checks open a DAO session keyed by Config's current user
 * and gateway MAC.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.smart.SmartSupportDevice;

import java.util.List;

public class LinkageSupportHelper {

    /**
     * 智能联动 设备是否支持作为条件
     */
    public static boolean linkageConditionSupport(String productType, String deviceAttr) {
        // Guard before the String switch, which would throw on null.
        if (productType == null) {
            return false;
        }

        switch (productType) {
            case "Zigbee IO_I":
                return true;
            case "On/Off Light":
                return true;
            case "AC gateway":
                // An AC gateway counts as a condition only when its attribute is exactly
                // "CentralAC"; null or any other attribute gives false.
                return "CentralAC".equals(deviceAttr);
            case "New wind controller":
                return true;
            case "Floor heat controller":
                return true;
            case "Air Box":
                return true;
            case "Temperature Humidity Sensor":
                return true;
            case "Thermostat":
                return true;
            case "Door Lock":
                return true;
            case "IAS Zone":
                return true;
        }

        // Every product type not listed is refused as a condition.
        return false;
    }

    /**
     * 智能联动 设备是否支持作为结果
     */
    public static boolean linkageResultSupport(String productType, String deviceAttr) {
        if (productType == null) {
            return false;
        }

        switch (productType) {
            case "BwCamera":
                return false;
            case "BwCatEye":
                return false;
            case "Air Box":
                return false;
            case "Temperature Humidity Sensor":
                return false;
            case "Zigbee IO_I":
                return false;
            case "IAS Zone":
                return false;
            case "Door Lock":
                return false;
            case "Scene Selector":
                return false;
            case "Combined Interface":
                return false;
            case "Warning Device":
                return false;
            case "On/Off Switch":
                return false;
            case "Window Covering Controller":
                return false;
            case "AC gateway":
                // An AC gateway whose attribute equals "AC gateway" cannot be a result; one with
                // any other attribute can.
                return !"AC gateway".equals(deviceAttr);
            case "IR":
                return !"IR".equals(deviceAttr);
            case "Data Transport":
                return !"Data Transport".equals(deviceAttr);
            case "Dimmable Light":
                // deviceAttr is dereferenced here, so a Dimmable Light needs a non-null attribute.
                // Only "DimmableLC", "DimmableLDriver" and "DimmableLCDriver" pass; "DimmableL"
                // ends at return false. Unlike the Device overload, this form does not look at
                // driver bindings.
                if (deviceAttr.equals("DimmableLC")) {
                    return true;
                } else if ("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr)) {
                    return true;
                }
                return false;
            case "smart panel":
                return false;
        }

        // Types absent from the deny-list are allowed as results by default.
        return true;
    }

    /**
     * Applies the deny-list above to the Device's own product type and attribute; anything that is
     * not a Device, null included (instanceof is false for null), gives false.
     */
    public static boolean linkageResultSupport(SmartSupportDevice smartSupportDevice) {
        if (!(smartSupportDevice instanceof Device)) {
            return false;
        }
        Device device = (Device) smartSupportDevice;
        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();

        if (productType == null) {
            return false;
        }

        switch (productType) {
            case "BwCamera":
                return false;
            case "BwCatEye":
                return false;
            case "Air Box":
                return false;
            case "Temperature Humidity Sensor":
                return false;
            case "Zigbee IO_I":
                return false;
            case "IAS Zone":
                return false;
            case "Door Lock":
                return false;
            case "Scene Selector":
                return false;
            case "Combined Interface":
                return false;
            case "Warning Device":
                return false;
            case "On/Off Switch":
                return false;
            case "Window Covering Controller":
                return false;
            case "AC gateway":
                return !"AC gateway".equals(deviceAttr);
            case "IR":
                return !"IR".equals(deviceAttr);
            case "Data Transport":
                return !"Data Transport".equals(deviceAttr);
            case "Dimmable Light":
                // A plain dimmable light is never a result, whatever its bindings.
                if (deviceAttr.equals("DimmableL")) {
                    return false;
                } else if (deviceAttr.equals("DimmableLC")) {
                    // True only when no IDBind row has this device as ParentId; with one bound
                    // driver row the light is refused.
                    return isColorLightDriverUnbound(device);
                } else if ("DimmableLDriver".equals(deviceAttr) || "DimmableLCDriver".equals(deviceAttr)) {
                    return true;
                }
                return false;
            case "smart panel":
                return false;
        }

        return true;
    }

    /**
     * Gives false only for a "DimmableL" device that has at least one IDBind row whose ParentId is
     * its device id; a null device or any other attribute gives true without touching the
     * database.
     */
    public static boolean isAdjustableLightUnbound(Device device) {
        if (device != null) {
            // A non-null device must also have a non-null attribute, since equals is called on it.
            if (device.getDeviceAttr().equals("DimmableL")) {
                Config config = Config.getInstance();
                //表示调光灯灯没有绑定调光灯驱动
                List<IDBind> idBindList = DbManager.getInstance().getDaoSession(config
                        .getCurrentUser(), config.getGatewayInfo().getGatewayMac()).getIDBindDao()
                        .queryBuilder()
                        .where(IDBindDao.Properties.ParentId.eq(
                                device.getDeviceId()))
                        .list();
                // A null result list is read the same as an empty one: no binding found.
                if (null == idBindList || idBindList.isEmpty()) {
                    return true;
                } else {
                    //表示调光灯绑定了调光灯驱动，此时不能对调光灯进行控制
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 表示彩色灯是否没有绑定彩色驱动
     */
    public static boolean isColorLightDriverUnbound(Device device) {
        // Same lookup as isAdjustableLightUnbound but for "DimmableLC"; a null device or a
        // different attribute gives true with no query.
        if (device != null) {
            if (device.getDeviceAttr().equals("DimmableLC")) {
                Config config = Config.getInstance();
                //表示调色灯没有绑定调色灯驱动
                List<IDBind> idBindList = DbManager.getInstance().getDaoSession(config
                        .getCurrentUser(), config.getGatewayInfo().getGatewayMac()).getIDBindDao()
                        .queryBuilder()
                        .where(IDBindDao.Properties.ParentId.eq(
                                device.getDeviceId()))
                        .list();
                // For example, a DimmableLC with no IDBind rows returns true here, so the Device
                // overload above admits it as a result.
                if (null == idBindList || idBindList.isEmpty()) {
                    return true;
                } else {
                    //表示调色灯绑定了调色灯驱动，此时不能对调色灯进行控制
                    return false;
                }
            }
        }
        return true;

    }

}
