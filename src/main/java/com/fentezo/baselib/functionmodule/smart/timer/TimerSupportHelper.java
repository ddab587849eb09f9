/*
 * Decides whether a device offers timer scheduling from its product type and device attribute
 * strings. Both isTimerSupport overloads share one switch table: listed types either get a fixed
 * answer or depend on the attribute, and any type not listed counts as supporting timers. The
 * Device overload adds one rule: a "DimmableLC" light supports timers only while
 * isColorLightDriverUnbound finds no IDBind rows for it. That lookup reads the greenDAO session
 * chosen by the current user and the gateway MAC from Config.
 */
package com.fentezo.baselib.functionmodule.smart.timer;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.smart.SmartSupportDevice;

import java.util.List;

public class TimerSupportHelper {

  //目前有定时只能有device内型判断
  public static boolean isTimerSupport(String productType, String deviceAttr) {
    // Switching on a null String throws NullPointerException, so a missing type is answered as
    // unsupported before the switch.
    if (productType == null) {
      return false;
    }
    switch (productType) {
      case "smart panel":
        return false;
      case "Data Transport":
        // Only the exact attribute "Data Transport" is excluded, and any other value counts as
        // supported, null included, because equals is called on the literal.
        return !"Data Transport".equals(deviceAttr);
        //不支持定时功能
      case "BwCamera":
      case "BwCatEye":
        return false;
      case "Dimmable Light":{
        // With only these strings, a "DimmableLC" light falls through to true here, while the
        // Device overload checks its bindings first.
        if("DimmableLSwitch".equals(deviceAttr) || "DimmableL".equals(deviceAttr)){
          return false;
        }
        return true;
      }
      case "AC gateway":
        return !"AC gateway".equals(deviceAttr);
      case "IR":
        return !"IR".equals(deviceAttr);
      case "Air Box":
      case "Temperature Humidity Sensor":
      case "Zigbee IO_I":
      case "IAS Zone":
      case "Door Lock":
      case "Scene Selector":
      case "Combined Interface":
      case "Warning Device":
      case "On/Off Switch":
      case "Window Covering Controller":
        return false;//暂未有定时接口的产品
    }

    // Reached for any product type not named in the cases, so unknown types default to supported.
    return true;
  }

  public static boolean isTimerSupport(SmartSupportDevice device) {
    // Any SmartSupportDevice that is not a Device is reported as unsupported.
    if(device instanceof Device){
      Device dev = (Device)device;
      String productType = dev.getProductType();
      String deviceAttr = dev.getDeviceAttr();
      if (productType == null) {
        return false;
      }

      switch (productType) {
        case "smart panel":
          return false;
        case "Data Transport":
          return !"Data Transport".equals(deviceAttr);
        //不支持定时功能
        case "BwCamera":
        case "BwCatEye":
          return false;
        case "Dimmable Light":{
          if(deviceAttr.equals("DimmableL")){
            return false;
          }
          if (deviceAttr.equals("DimmableLC")) {
            // Example: a "Dimmable Light" with attribute "DimmableLC" and two IDBind rows whose
            // ParentId equals its device id returns false, and with no such rows it returns true.
            return isColorLightDriverUnbound(dev);
          }
          if("DimmableLSwitch".equals(deviceAttr)){
            return false;
          }
          return true;
        }
        case "AC gateway":
          return !"AC gateway".equals(deviceAttr);
        case "IR":
          return !"IR".equals(deviceAttr);
        case "Air Box":
        case "Temperature Humidity Sensor":
        case "Zigbee IO_I":
        case "IAS Zone":
        case "Door Lock":
        case "Scene Selector":
        case "Combined Interface":
        case "Warning Device":
        case "On/Off Switch":
        case "Window Covering Controller":
          return false;//暂未有定时接口的产品
      }

        return true;

    }else{
      return false;
    }


  }
  /**
   * Returns false only for a non-null "DimmableL" device that is the parent of at least one IDBind
   * row; a null device or any other attribute gives true.
   */
  public static boolean isAdjustableLightUnbound(Device device){
    if(device != null){
      if(device.getDeviceAttr().equals("DimmableL")){
        //查询推联动对象不为空返回false
        List<IDBind> idBindList = DbManager.getInstance()
          .getDaoSession(Config.getInstance().getCurrentUser(),Config.getInstance().getGatewayInfo().getGatewayMac())
          .getIDBindDao().queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
        if(idBindList != null && !idBindList.isEmpty()){
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Same rule as isAdjustableLightUnbound, applied to DimmableLC devices.
   */
  public static boolean isColorLightDriverUnbound(Device device){
    if(device != null){
      if(device.getDeviceAttr().equals("DimmableLC")){
        //查询推联动对象不为空返回false
        List<IDBind> idBindList = DbManager.getInstance()
          .getDaoSession(Config.getInstance().getCurrentUser(),Config.getInstance().getGatewayInfo().getGatewayMac())
          .getIDBindDao().queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
        if(idBindList != null && !idBindList.isEmpty()){
          return false;
        }
      }
    }
    return true;
  }



}
