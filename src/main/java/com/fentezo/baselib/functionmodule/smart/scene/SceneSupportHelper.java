/*
 * Decides whether a device may be added to a scene, from its product type and device attribute.
 * Both isSceneSupport overloads run the same deny-list with true as the default, and they differ
 * only for dimmable lights. The String form admits a "DimmableLC" outright. The SmartSupportDevice
 * form admits it only when isColorLightDriverUnbound finds no IDBind rows with that light as
 * parent. The binding checks open a greenDAO session keyed by Config's current user and gateway
 * MAC, so both must be set before they are called.
 */
package com.fentezo.baselib.functionmodule.smart.scene;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.smart.SmartSupportDevice;

import java.util.List;

/**
 * 场景添加设备是否支持
 */

public class SceneSupportHelper {

    public static boolean isSceneSupport(String productType, String deviceAttr) {
        // Guards the String switch below, which throws on null.
        if (productType == null) {
            return false;
        }
        // Starts false; every case assigns it before the final return except Dimmable Light, which
        // returns from inside the switch.
        boolean isSupport = false;
        switch (productType) {
            case "BwCamera":
                isSupport = false;
                break;
            case "BwCatEye":
                isSupport = false;
                break;
            case "Air Box":
                isSupport = false;
                break;
            case "Temperature Humidity Sensor":
                isSupport = false;
                break;
            case "Zigbee IO_I":
                isSupport = false;
                break;
            case "IAS Zone":
                isSupport = false;
                break;
            case "Door Lock":
                isSupport = false;
                break;
            case "Scene Selector":
                isSupport = false;
                break;
            case "Combined Interface":
                isSupport = false;
                break;
            case "Warning Device":
                isSupport = false;
                break;
            case "On/Off Switch":
                isSupport = false;
                break;
            case "Window Covering Controller":
                isSupport = false;
                break;
            case "AC gateway":
                // An AC gateway whose attribute equals "AC gateway" is kept out of scenes; other
                // attributes, null included, are allowed.
                isSupport = !"AC gateway".equals(deviceAttr);
                break;
            case "IR":
                isSupport = !"IR".equals(deviceAttr);
                break;
            case "Data Transport":
                isSupport = !"Data Transport".equals(deviceAttr);
                break;
            case "Dimmable Light":
                // deviceAttr is dereferenced, so a Dimmable Light needs a non-null attribute.
                // "DimmableL" or any unlisted attribute falls to the return of the initial false.
                if (deviceAttr.equals("DimmableLC")) {
                    return true;
                } else if ("DimmableLDriver".equals(deviceAttr)) {
                    return true;
                } else if ("DimmableLCDriver".equals(deviceAttr)) {
                    return true;
                }
                return isSupport;
            case "smart panel":
                isSupport = false;
                break;
            default:
                // Any product type not named above, for example "On/Off Light", can be added to a
                // scene.
                isSupport = true;
                break;
        }
        return isSupport;
    }

    /**
     * Reads product type and attribute from the Device; any other SmartSupportDevice
     * implementation, or null, is refused.
     */
    public static boolean isSceneSupport(SmartSupportDevice smartSupportDevice) {
        if (!(smartSupportDevice instanceof Device)) {
            return false;
        }
        Device device = (Device) smartSupportDevice;

        String productType = device.getProductType();
        String deviceAttr = device.getDeviceAttr();
        if (productType == null) {
            return false;
        }
        boolean isSupport = false;
        switch (productType) {
            case "BwCamera":
                isSupport = false;
                break;
            case "BwCatEye":
                isSupport = false;
                break;
            case "Air Box":
                isSupport = false;
                break;
            case "Temperature Humidity Sensor":
                isSupport = false;
                break;
            case "Zigbee IO_I":
                isSupport = false;
                break;
            case "IAS Zone":
                isSupport = false;
                break;
            case "Door Lock":
                isSupport = false;
                break;
            case "Scene Selector":
                isSupport = false;
                break;
            case "Combined Interface":
                isSupport = false;
                break;
            case "Warning Device":
                isSupport = false;
                break;
            case "On/Off Switch":
                isSupport = false;
                break;
            case "Window Covering Controller":
                isSupport = false;
                break;
            case "AC gateway":
                isSupport = !"AC gateway".equals(deviceAttr);
                break;
            case "IR":
                isSupport = !"IR".equals(deviceAttr);
                break;
            case "Data Transport":
                isSupport = !"Data Transport".equals(deviceAttr);
                break;
            case "Dimmable Light":
                // A plain dimmable light is refused without checking its bindings.
                if (deviceAttr.equals("DimmableL")) {
                    return false;
                } else if (deviceAttr.equals("DimmableLC")) {
                    // For example, a DimmableLC with no IDBind rows gives true; one with a bound
                    // colour driver row gives false.
                    return isColorLightDriverUnbound(device);
                } else if ("DimmableLDriver".equals(deviceAttr)) {
                    return true;
                } else if ("DimmableLCDriver".equals(deviceAttr)) {
                    return true;
                }
                // Any other Dimmable Light attribute returns the initial false.
                return isSupport;
            case "smart panel":
                isSupport = false;
                break;
            default:
                // Unlisted product types default to supported, as in the String overload.
                isSupport = true;
                break;
        }
        return isSupport;
    }
    /**
     * Gives false only for a "DimmableL" device with at least one IDBind row whose ParentId is its
     * device id; a null device or any other attribute gives true without a query. A non-null
     * device must have a non-null attribute.
     */
    public static boolean isAdjustableLightUnbound(Device device) {
        if (device != null) {
            if (device.getDeviceAttr().equals("DimmableL")) {
                Config config = Config.getInstance();
                //表示调光灯灯没有绑定调光灯驱动
                List<IDBind> idBindList = DbManager.getInstance().getDaoSession(config
                        .getCurrentUser(), config.getGatewayInfo().getGatewayMac()).getIDBindDao()
                        .queryBuilder()
                        .where(IDBindDao.Properties.ParentId.eq(
                                device.getDeviceId()))
                        .list();
                // A null list is treated like an empty one, meaning no driver is bound.
                if (null == idBindList || idBindList.isEmpty()) {
                    return true;
                } else {
                    //表示调光灯绑定了调光灯驱动，此时不能对调光灯进行控制
                    return false;
                }
            }
        }
        // Reached for a null device or a non-"DimmableL" attribute, both counted as unbound.
        return true;
    }

    /**
     * 表示彩色灯是否没有绑定彩色驱动
     */
    public static boolean isColorLightDriverUnbound(Device device) {
        // Same lookup as isAdjustableLightUnbound but for "DimmableL C"-free colour lights: only
        // "DimmableLC" triggers the query, and any other attribute counts as unbound.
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
                // No IDBind row with this device as ParentId means the colour light has no driver
                // bound.
                if (null == idBindList || idBindList.isEmpty()) {
                    return true;
                } else {
                    //表示调色灯绑定了调色灯驱动，此时不能对调色灯进行控制
                    return false;
                }
            }
        }
        // A null device or a non-"DimmableLC" attribute is reported as unbound.
        return true;

    }
}
