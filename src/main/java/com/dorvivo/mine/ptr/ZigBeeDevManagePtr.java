/*
 * Drives the ZigBee device-management screen: it sorts locally known devices into named category
 * groups and sends identify, open-network, close-network and hardware-version requests through the
 * SDK. getAllGroupDevice is synchronous and returns its result directly. Most request methods
 * follow one pattern: tell the View the request started, call the SDK, then pass the listener's
 * success, failure or timeout back through notifyUi. addToGroup is the shared step that turns one
 * category's device list into a GroupDevice with total and new counts.
 */
package com.dorvivo.mine.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceIdentifyListener;
import com.fentezo.baselib.functionmodule.device.IDeviceModule;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.R;
import com.dorvivo.mine.GroupDevice;
import com.dorvivo.mine.contract.ZigBeeDevManageContract;

import java.util.ArrayList;
import java.util.List;

public class ZigBeeDevManagePtr extends BasePresenter<ZigBeeDevManageContract.View>
        implements ZigBeeDevManageContract.Ptr {

  public ZigBeeDevManagePtr(ZigBeeDevManageContract.View view) {
    super(view);
  }

  /**
   * Queries the device module one category at a time and appends a group for each non-empty
   * category, so the result keeps the fixed order light, curtain, door and window lock, power,
   * appliance, security, environment, interface, door lock, heating, remote. With no devices at
   * all it returns an empty list, never null. Most categories match on device type strings, and
   * some also use queryDeviceByTypeAndAttr.
   */
  @Override
  public List<GroupDevice> getAllGroupDevice() {
    List<GroupDevice> deviceList = new ArrayList<>();

    IDeviceModule deviceModule = BwSDK.getDeviceModule();

    // 1 灯
    List<Device> lightDevices = deviceModule
        .queryDeviceByType("On/Off Light", "Dimmable Light", "On/Off Switch", "smart panel");

    // A null or empty query result skips the category entirely, so the View never receives an
    // empty group.
    if (lightDevices != null && lightDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_light);
      addToGroup(groupName, lightDevices, deviceList);
    }

    // 2 窗帘
    List<Device> windowCoverDevices = deviceModule
        .queryDeviceByType("Window Covering Device", "Window Covering Controller");
    if (windowCoverDevices != null && windowCoverDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_window_cover);
      addToGroup(groupName, windowCoverDevices, deviceList);
    }

    // 3 门窗锁传感器
    List<Device> doorWindowDevices = deviceModule.queryDeviceByType("Window Lock");
    if (doorWindowDevices != null && doorWindowDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_door_window);
      addToGroup(groupName, doorWindowDevices, deviceList);
    }

    // 4 电源
    List<Device> powerDevices = deviceModule
        .queryDeviceByType("Mains Power Outlet", "On/Off Output");
    if (powerDevices != null && powerDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_power);
      addToGroup(groupName, powerDevices, deviceList);
    }

    // 5.家电控制 空调 + 背景音乐 + 红外电器
    List<Device> applianceDevices = new ArrayList<>();
    List<Device> airAndBeats = deviceModule
        .queryDeviceByType("Air Condition", "Background Music");
    if (airAndBeats != null && airAndBeats.size() > 0) {
      applianceDevices.addAll(airAndBeats);
    }

    List<Device> irDevices = deviceModule.queryDeviceByTypeAndAttr("IR", "IR");
    if (irDevices != null && irDevices.size() > 0) {
      applianceDevices.addAll(irDevices);
    }

    if (applianceDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_appliance);
      addToGroup(groupName, applianceDevices, deviceList);
    }

    // 6.安防
    List<Device> securityDevices = deviceModule.queryDeviceByType("IAS Zone", "Warning Device");

    if (securityDevices != null && securityDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_security_device);
      addToGroup(groupName, securityDevices, deviceList);
    }

    // 7.环境检测
    List<Device> environmentDevices = deviceModule.queryDeviceByType("Air Box",
        "Air Quality Sensor", "Simple Sensor", "HCHO Sensor",
        "Light Sensor", "Temperature Sensor", "Temperature Humidity Sensor");

    if (environmentDevices != null && environmentDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_environment);
      addToGroup(groupName, environmentDevices, deviceList);
    }

    //8.智能IO和超声波
    List<Device> interfaceDevices = new ArrayList<>();

    List<Device> ioDevice = deviceModule.queryDeviceByType("Zigbee IO_I", "Zigbee IO_O");

    List<Device> uartDevice = deviceModule.queryDeviceByTypeAndAttr("Data Transport", "Data Transport");

    if (ioDevice != null && ioDevice.size() > 0) {
      interfaceDevices.addAll(ioDevice);
    }
    if (uartDevice != null && uartDevice.size() > 0) {
      interfaceDevices.addAll(uartDevice);
    }

    if (interfaceDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_interface);
      addToGroup(groupName, interfaceDevices, deviceList);
    }

    //9.智能门锁
    List<Device> doorLockDevices = deviceModule.queryDeviceByType("Door Lock");
    if (doorLockDevices != null && doorLockDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_door_lock);
      addToGroup(groupName, doorLockDevices, deviceList);
    }

    //10. 地暖、新风控制
    List<Device> heatingDevices = deviceModule
        .queryDeviceByType("Thermostat", "Floor heat controller", "New wind controller");

    List<Device> acBusheng = deviceModule
        .queryDeviceByTypeAndAttr("AC gateway", "AC gateway");
    // AC gateway devices are appended to the heating result. If the heating query returned null, a
    // new list is made first, so AC gateways alone still yield a heating group.
    if (acBusheng != null && acBusheng.size() > 0) {
      if (heatingDevices == null) {
        heatingDevices = new ArrayList<>();
      }
      heatingDevices.addAll(acBusheng);
    }

    if (heatingDevices != null && heatingDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_heating);
      addToGroup(groupName, heatingDevices, deviceList);
    }

    //11.遥控器
    List<Device> sceneDevices = deviceModule
        .queryDeviceByType("Scene Selector", "Remote Controller");

    if (sceneDevices != null && sceneDevices.size() > 0) {
      String groupName = CommonUtils.getString(R.string.app_zigbee_group_scene);
      addToGroup(groupName, sceneDevices, deviceList);
    }
    return deviceList;
  }

  /**
   * Asks the device with the given id to identify itself using identifyType. The View first gets
   * onIdentifyRequest, then onIdentify on success, or the error message or timeout callback
   * otherwise.
   */
  @Override
  public void deviceIdentify(int deviceId, int identifyType) {
    notifyUi(new Runnable() {
      @Override
      public void run() {
        getView().onIdentifyRequest();
      }
    });
    BwSDK.getControlModule().sendIdentify(deviceId, identifyType, new IDeviceIdentifyListener() {
      @Override
      public void onIdentify() {
        notifyUi(new Runnable() {
          @Override
          public void run() {
            getView().onIdentify();
          }
        });
      }

      @Override
      public void onFailed(String failedMsg) {
        notifyUi(new Runnable() {
          @Override
          public void run() {
            getView().onErrorMsg(failedMsg);
          }
        });
      }

      @Override
      public void onTimeout(String msg) {
        notifyUi(new Runnable() {
          @Override
          public void run() {
            getView().onRequestTimeout();
          }
        });
      }
    });
  }

  /**
   * Opens the ZigBee network for joining with the given time. On success the View receives the
   * offSetTime the gateway reports, not the requested time.
   */
  @Override
  public void netIn(int time) {
    notifyUi(new Runnable() {
      @Override
      public void run() {
        getView().onNetInRequest();
      }
    });
    BwSDK.getGatewayModule().openZigBeeNet(time, new IZigBeeNetOpenListener() {
      @Override
      public void onZigBeeNetOpen(int offSetTime) {
        notifyUi(() -> getView().onNetIn(offSetTime));
      }

      @Override
      public void onFailed(String msg) {
        notifyUi(() -> getView().onErrorMsg(msg));
      }

      @Override
      public void onTimeout(String msg) {
        notifyUi(() -> getView().onRequestTimeout());
      }
    });
  }

  /**
   * Reuses openZigBeeNet with a time of 0 for the net-off request and treats its success callback
   * as onNetOff; the reported offSetTime is ignored.
   */
  @Override
  public void netOff() {
    notifyUi(new Runnable() {
      @Override
      public void run() {
        getView().onNetOffRequest();
      }
    });
    BwSDK.getGatewayModule().openZigBeeNet(0, new IZigBeeNetOpenListener() {
      @Override
      public void onZigBeeNetOpen(int offSetTime) {

        notifyUi(new Runnable() {
          @Override
          public void run() {
            getView().onNetOff();
          }
        });
      }

      @Override
      public void onFailed(String failedMsg) {
        notifyUi(new Runnable() {
          @Override
          public void run() {
            getView().onErrorMsg(failedMsg);
          }
        });
      }

      @Override
      public void onTimeout(String msg) {
        notifyUi(new Runnable() {
          @Override
          public void run() {
            getView().onRequestTimeout();
          }
        });
      }
    });
  }

  /**
   * Passes null as the listener and notifies the View of nothing, so this presenter reports
   * neither progress nor the result of the hardware version request.
   */
  @Override
  public void getHardVersionInfo() {
    BwSDK.getDataVersionModule().getHardVersion(null);
  }

  /**
   * 统计该组下的新设备个数，并加入分组列表
   */
  private void addToGroup(String groupName, List<Device> groupDevices,
      List<GroupDevice> devicesList) {

    // Only devices whose isNew flag equals exactly 1 count as new. For a group of three devices
    // flagged 1, 0 and 1, the GroupDevice gets totalCount 3 and newCount 2.
    int newCount = 0;
    for (Device device : groupDevices) {
      if (device.getIsNew() == 1) {
        newCount++;
      }
    }

    GroupDevice groupDevice = new GroupDevice();
    groupDevice.setGroupName(groupName);
    // The group is given the category list passed in, and its total is that list's size at this
    // moment.
    groupDevice.setDevices(groupDevices);
    groupDevice.setTotalCount(groupDevices.size());
    groupDevice.setNewCount(newCount);
    devicesList.add(groupDevice);
  }
}
