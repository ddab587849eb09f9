/*
 * Gives every caller the same device-management entry point: one eagerly created instance owns one
 * delegate, and each interface method passes its arguments through unchanged. Query methods return
 * the delegate's result directly. Nothing here adds checks, caching or threading, so listeners are
 * called however and on whichever thread the delegate chooses.
 */
package com.fentezo.baselib.functionmodule.device;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.functionmodule.device.listener.ICmdEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLAddIdListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLIdsQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLSyncListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceAddListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBaudSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindInfoListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceDelListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceEditListener;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevSetListener;
import com.fentezo.baselib.functionmodule.device.listener.IRssiQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISingleDeviceListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelAddListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceBindListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceConnectListener;
import com.fentezo.baselib.functionmodule.device.listener.ITcpDeviceDiscoverListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneConfigListener;
import com.fentezo.baselib.functionmodule.device.listener.IThermostatSceneModeListener;
import com.fentezo.baselib.functionmodule.device.listener.ITrinityPanelBindDevQueryListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import java.util.List;

/**
 * 设备管理模块门面：进程内唯一实例，所有方法原样转发给 DeviceModuleImpl
 */
public class DeviceModule implements IDeviceModule {
    /**
     * Created during class initialization, which the JVM runs once under its own locking, so
     * getInstance never returns null and needs no extra synchronization.
     */
    private static final DeviceModule DEVICE_MODULE = new DeviceModule();

    /**
     * Typed as the interface, so DeviceModuleImpl is named only at this construction site and the
     * forwarding methods below do not depend on it.
     */
    private final IDeviceModule deviceModule = new DeviceModuleImpl();

    /**
     * A private constructor means no other class can create a second facade with its own delegate.
     */
    private DeviceModule() {
    }

    /**
     * Every call returns the same object, so all callers share one delegate and whatever state it
     * keeps.
     */
    public static DeviceModule getInstance() {
        return DEVICE_MODULE;
    }

    @Override
    public void discoverTcpBgMusic(ITcpDeviceDiscoverListener listener) {
        // This overload passes no interface name; how one is chosen is left to the delegate.
        deviceModule.discoverTcpBgMusic(listener);
    }

    @Override
    public void discoverTcpBgMusic(String inface, ITcpDeviceDiscoverListener listener) {
        deviceModule.discoverTcpBgMusic(inface, listener);
    }

    @Override
    public void discoverTcpDevice(String inface, String productType, ITcpDeviceDiscoverListener listener) {
        // Unlike the background-music variants, this takes the product type, so one method covers
        // any kind of TCP device.
        deviceModule.discoverTcpDevice(inface, productType, listener);
    }

    @Override
    public void bindTcpBgMusic(String inface, int port, String connectedMac, ITcpDeviceBindListener listener) {
        deviceModule.bindTcpBgMusic(inface, port, connectedMac, listener);
    }

    @Override
    public void bindTcpDevice(String ip, String mac, String productType, int port, String pwd, ITcpDeviceBindListener listener) {
        // The password and port go to the delegate as given, with no validation here.
        deviceModule.bindTcpDevice(ip, mac, productType, port, pwd, listener);
    }

    @Override
    public void connectTcpBgMusic(String ip, ITcpDeviceConnectListener listener) {
        deviceModule.connectTcpBgMusic(ip, listener);
    }

    @Override
    public void connectTcpDevice(String ip, String curTcpDevIP, ITcpDeviceConnectListener listener) {
        // Both the target IP and curTcpDevIP are passed on; how they are compared is up to the
        // delegate.
        deviceModule.connectTcpDevice(ip, curTcpDevIP, listener);
    }

    @Override
    public void getDoorLockIds(int deviceID, IDLIdsQueryListener listener) {
        deviceModule.getDoorLockIds(deviceID, listener);
    }

    @Override
    public void syncDoorLockIds(int deviceId, IDLSyncListener listener) {
        deviceModule.syncDoorLockIds(deviceId, listener);
    }

    @Override
    public void addDoorLockId(int deviceId, DLUserPermissionType permissionType, final String name, final String pwd, long validTime, int index, IDLAddIdListener listener) {
        // Every argument, including validTime and index, is passed in the same order the caller
        // gave.
        deviceModule.addDoorLockId(deviceId, permissionType, name, pwd, validTime, index, listener);
    }

    @Override
    public void querySmartPanelChildDevice(ISmartPanelChildQueryListener listener) {
        deviceModule.querySmartPanelChildDevice(listener);
    }

    @Override
    public void editDoorLockId(int deviceId, int dlId, DLPwdType pwdType, String name, IDLEditListener listener) {
        deviceModule.editDoorLockId(deviceId, dlId, pwdType, name, listener);
    }

    @Override
    public void delDoorLockId(int deviceId, DLPwdType pwdType, int dlId, IDLDelListener listener) {
        deviceModule.delDoorLockId(deviceId, pwdType, dlId, listener);
    }

    @Override
    public void addIRChildDevice(String name, String roomName, String mac, int ctrlId, int type, String creatTime, int outAcId, int acExtId, int IRNum, IDeviceAddListener listener) {
        // The IR variant adds IRNum after the fields shared with addChildDevice; the order here
        // must match the delegate's parameter order exactly.
        deviceModule.addIRChildDevice(name, roomName, mac, ctrlId, type, creatTime, outAcId, acExtId, IRNum, listener);
    }

    @Override
    public void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, int outAcId, int acExtId, IDeviceAddListener listener) {
        // One of three addChildDevice overloads, with nine, ten or seven parameters; each forwards
        // to the delegate overload with the same parameter list.
        deviceModule.addChildDevice(name, roomName, mac, ctrlId, title, creatTime, outAcId, acExtId, listener);
    }

    @Override
    public void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, int outAcId, int acExtId, List<Device> deviceIDList, IDeviceAddListener listener) {
        // This overload also hands over deviceIDList, passed on as the same list reference.
        deviceModule.addChildDevice(name, roomName, mac, ctrlId, title, creatTime, outAcId, acExtId, deviceIDList, listener);
    }

    @Override
    public List<String> queryDeviceTypeListByRoomId(int roomId) {
        // The delegate's list is returned as is, with no copy or null check here.
        return deviceModule.queryDeviceTypeListByRoomId(roomId);
    }

    @Override
    public List<Device> queryChildDeviceOfInterface(String mac, int ctrlId) {
        // Looks up children by interface mac and ctrlId; the overload below takes a device id
        // instead.
        return deviceModule.queryChildDeviceOfInterface(mac, ctrlId);
    }

    @Override
    public List<Device> queryChildDeviceOfInterface(int deviceId) {
        return deviceModule.queryChildDeviceOfInterface(deviceId);
    }

    @Override
    public List<Device> queryDevicesByNoteId(int noteId) {
        return deviceModule.queryDevicesByNoteId(noteId);
    }

    @Override
    public Device queryDevice(int deviceId) {
        // Whatever the delegate returns is passed back, null included.
        return deviceModule.queryDevice(deviceId);
    }

    @Override
    public void queryIRDTDeviceCmdListFromDb(int deviceId, IDeviceCmdQueryListener listener) {
        // Takes the same arguments as getIRDTDeviceCmdList below; the two differ only in which
        // delegate method runs.
        deviceModule.queryIRDTDeviceCmdListFromDb(deviceId, listener);
    }

    @Override
    public void getIRDTDeviceCmdList(int deviceId, IDeviceCmdQueryListener listener) {
        deviceModule.getIRDTDeviceCmdList(deviceId, listener);
    }

    @Override
    public int queryDeviceCount(String deviceType) {
        return deviceModule.queryDeviceCount(deviceType);
    }

    @Override
    public List<Device> queryDeviceByType(String... productTypes) {
        // The varargs array is passed on as one array, so a call with no types reaches the
        // delegate as an empty array.
        return deviceModule.queryDeviceByType(productTypes);
    }

    @Override
    public List<Device> queryDeviceByTypeAndAttr(String productType, String attr) {
        return deviceModule.queryDeviceByTypeAndAttr(productType, attr);
    }

    @Override
    public void addSmartPanel(SmartPanel note, ISmartPanelAddListener listener) {
        deviceModule.addSmartPanel(note, listener);
    }

    @Override
    public void querySmartPanel(int deviceID, ISmartPanelQueryListener listener) {
        deviceModule.querySmartPanel(deviceID, listener);
    }

    @Override
    public void getAllSingleDevice(ISingleDeviceListener listener) {
        deviceModule.getAllSingleDevice(listener);
    }

    @Override
    public void querySortedAllDeviceList(IDeviceQueryListener listener) {
        deviceModule.querySortedAllDeviceList(listener);
    }

    @Override
    public void querySortedInRoomDeviceList(int roomId, IDeviceQueryListener listener) {
        deviceModule.querySortedInRoomDeviceList(roomId, listener);
    }

    @Override
    public void querySortedInRoomDeviceList(int roomId, String mac, IDeviceQueryListener listener) {
        // Adds a mac to the room filter of the overload above; both go to the matching delegate
        // overload.
        deviceModule.querySortedInRoomDeviceList(roomId, mac, listener);
    }

    @Override
    public void sortDeviceInRoom(int roomId, List<? extends Device> devices) {
        // The wildcard list lets callers pass lists of Device subclasses; it is forwarded
        // unchanged, so any reordering the delegate does happens on the caller's list.
        deviceModule.sortDeviceInRoom(roomId, devices);
    }

    @Override
    public void sortAllDevice(List<? extends Device> devices) {
        deviceModule.sortAllDevice(devices);
    }

    @Override
    public void queryAllDeviceContainChildFromDb(IDeviceQueryListener listener) {
        deviceModule.queryAllDeviceContainChildFromDb(listener);
    }

    @Override
    public void getAllDevice(IDeviceQueryListener listener) {
        deviceModule.getAllDevice(listener);
    }

    @Override
    public void getDeviceByProductType(List<String> productType, IDeviceQueryListener listener) {
        deviceModule.getDeviceByProductType(productType, listener);
    }

    @Override
    public void queryDeviceInRoomFromDb(int roomId, IDeviceQueryListener listener) {
        deviceModule.queryDeviceInRoomFromDb(roomId, listener);
    }

    @Override
    public int queryDeviceExceptParentCount() {
        return deviceModule.queryDeviceExceptParentCount();
    }

    @Override
    public void querySortedExceptParentDeviceList(IDeviceQueryListener listener) {
        deviceModule.querySortedExceptParentDeviceList(listener);
    }

    @Override
    public void queryDeviceOutOfRoom(int roomId, IDeviceQueryListener listener) {
        deviceModule.queryDeviceOutOfRoom(roomId, listener);
    }

    @Override
    public void queryDeviceOutOfRoom(int roomId, String productType, IDeviceQueryListener listener) {
        // Narrows the room exclusion to one product type; the list-based queryDeviceOutOfRooms
        // below takes several room ids at once.
        deviceModule.queryDeviceOutOfRoom(roomId, productType, listener);
    }

    @Override
    public void queryDeviceOutOfRooms(List<Integer> roomId, IDeviceQueryListener listener) {
        deviceModule.queryDeviceOutOfRooms(roomId, listener);
    }

    @Override
    public int queryDeviceTotalSize() {
        return deviceModule.queryDeviceTotalSize();
    }

    @Override
    public void queryDeviceCanBeConditionInLinkage(IDeviceQueryListener listener) {
        deviceModule.queryDeviceCanBeConditionInLinkage(listener);
    }

    @Override
    public List<Device> queryDeviceInRoom(int roomId, String productType) {
        return deviceModule.queryDeviceInRoom(roomId, productType);
    }

    @Override
    public void queryFilterSortedInRoomDevice(int roomId, String condition, IDeviceQueryListener listener) {
        deviceModule.queryFilterSortedInRoomDevice(roomId, condition, listener);
    }

    @Override
    public void querySortedDeviceList(String productType, IDeviceQueryListener listener) {
        deviceModule.querySortedDeviceList(productType, listener);
    }

    @Override
    public void queryTrinityBindDevice(int noteId, ITrinityPanelBindDevQueryListener listener) {
        deviceModule.queryTrinityBindDevice(noteId, listener);
    }

    @Override
    public void bindTrinityDevice(int roomId, int noteId, List<Device> devices, IDeviceBindListener listener) {
        // The devices list goes to the delegate along with the room and node ids.
        deviceModule.bindTrinityDevice(roomId, noteId, devices, listener);
    }

    @Override
    public Device getParentDevice(int deviceId) {
        // Returns the delegate's answer directly, null included.
        return deviceModule.getParentDevice(deviceId);
    }

    @Override
    public void editDevice(Device device, IDeviceEditListener listener) {
        deviceModule.editDevice(device, listener);
    }

    @Override
    public Camera queryCameraInfo(String cameraMac) {
        return deviceModule.queryCameraInfo(cameraMac);
    }

    @Override
    public void editBatch(Device device, List<Integer> devices, IDeviceEditListener listener) {
        // Both the template device and the id list go to the delegate for the batch edit.
        deviceModule.editBatch(device, devices, listener);
    }

    @Override
    public void editIRDeviceCmd(int deviceID, String remarks, String deviceType, int orderId, List<DeviceControlCmd> ctrlList, ICmdEditListener listener) {
        // The IR and DT command edits take identical parameters and differ only in which delegate
        // method they call.
        deviceModule.editIRDeviceCmd(deviceID, remarks, deviceType, orderId, ctrlList, listener);
    }

    @Override
    public void editDTDeviceCmd(int deviceID, String remarks, String deviceType, int orderId, List<DeviceControlCmd> ctrlList, ICmdEditListener listener) {
        deviceModule.editDTDeviceCmd(deviceID, remarks, deviceType, orderId, ctrlList, listener);
    }

    @Override
    public void deleteDevice(int deviceId, IDeviceDelListener listener) {
        deviceModule.deleteDevice(deviceId, listener);
    }

    @Override
    public void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, IDeviceAddListener listener) {
        // The seven-parameter addChildDevice overload, without the outAcId and acExtId values of
        // the others.
        deviceModule.addChildDevice(name, roomName, mac, ctrlId, title, creatTime, listener);
    }

    @Override
    public void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode mode, int setValue, IThermostatSceneConfigListener listener) {
        deviceModule.configFLThermostatSceneMode(deviceId, mode, setValue, listener);
    }

    @Override
    public void configACThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, ThermostatWorkMode workMode, Integer windpowerValue, IThermostatSceneConfigListener listener) {
        // windpowerValue stays a boxed Integer all the way through, so a null is passed on without
        // being unboxed here.
        deviceModule.configACThermostatSceneMode(deviceId, sceneMode, workMode, windpowerValue, listener);
    }

    @Override
    public void getThermostatSceneModeInfo(int deviceId, ThermostatSceneMode mode, IThermostatSceneModeListener listener) {
        deviceModule.getThermostatSceneModeInfo(deviceId, mode, listener);
    }

    @Override
    public void getDeviceBaudInfo(int deviceId, IDeviceBaudQueryListener listener) {
        deviceModule.getDeviceBaudInfo(deviceId, listener);
    }

    @Override
    public void setDeviceBaudInfo(int deviceId, int baudRate, int stopBits, int parityCheck, IDeviceBaudSetListener listener) {
        // Baud rate, stop bits and parity go through as raw ints with no range check in this
        // class.
        deviceModule.setDeviceBaudInfo(deviceId, baudRate, stopBits, parityCheck, listener);
    }

    @Override
    public void bindDevice(int deviceId, int bindDeviceId, IDeviceBindListener listener) {
        deviceModule.bindDevice(deviceId, bindDeviceId, listener);
    }

    @Override
    public void getBindDevice(int deviceId, IDeviceBindInfoListener listener) {
        deviceModule.getBindDevice(deviceId, listener);
    }

    @Override
    public void getDeviceRssi(String deviceCode, IRssiQueryListener listener) {
        // Queries by a device code string; the overload below takes a list of device ids instead.
        deviceModule.getDeviceRssi(deviceCode, listener);
    }

    @Override
    public void getDeviceRssi(List<Integer> deviceIds, IRssiQueryListener listener) {
        deviceModule.getDeviceRssi(deviceIds, listener);
    }

    @Override
    public void getQuickDevList(IQuickDevQueryListener listener) {
        deviceModule.getQuickDevList(listener);
    }

    @Override
    public void setQuickDevList(List<Device> mList, IQuickDevSetListener listener) {
        // The caller's list is passed by reference to the delegate.
        deviceModule.setQuickDevList(mList, listener);
    }
}
