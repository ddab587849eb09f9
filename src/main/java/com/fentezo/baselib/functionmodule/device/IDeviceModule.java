/*
 * Declares the device-management operations a caller uses: finding, connecting and binding devices
 * reached over TCP, managing door-lock ids, adding child devices under a panel, querying, sorting
 * and editing devices, and configuring thermostats, serial ports, sensor bindings, signal strength
 * and quick keys. Methods come in two styles. Those returning List, Device, Camera or int hand
 * back their result directly. The void ones take a listener as their last argument and report the
 * outcome only through it. For background-music devices the calls are meant to run in sequence:
 * discovery first, then connect, then bind, each one supplying values to the next.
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
 * 设备管理功能模块接口
 */
public interface IDeviceModule {
    /**
     * 发现家庭内的 tcp 结构的背景音乐设备
     */
    void discoverTcpBgMusic(ITcpDeviceDiscoverListener listener);

    /**
     * 发现家庭内的 tcp 结构的背景音乐设备
     */
    void discoverTcpBgMusic(String inface, ITcpDeviceDiscoverListener listener);

    /**
     * 搜索 TCP 设备
     */
    void discoverTcpDevice(String inface, String productType, ITcpDeviceDiscoverListener listener);

    /**
     * 绑定 tcp 结构的背景音乐设备, ip 地址来自 discoverTcpBgMusic() 结果，connectedMac 来自 connectTcpBgMusic() 结果
     */
    void bindTcpBgMusic(String inface, int port, String connectedMac, ITcpDeviceBindListener listener);

    /**
     * 绑定 TCP 结构的设备
     */
    void bindTcpDevice(String ip, String mac, String productType, int port, String pwd, ITcpDeviceBindListener listener);

    /**
     * 连接 Tcp 背景音乐，获取 mac 地址
     */
    void connectTcpBgMusic(String ip, ITcpDeviceConnectListener listener);

    /**
     * 连接 tcp 设备获取 mac 地址
     */
    void connectTcpDevice(String ip, String curTcpDevIP, ITcpDeviceConnectListener listener);


    /**
     * 获取门锁 id 列表
     */
    void getDoorLockIds(int deviceID, IDLIdsQueryListener listener);

    /**
     * 同步所有门锁 id
     */
    void syncDoorLockIds(int deviceId, IDLSyncListener listener);

    /**
     * 添加一个门锁 id
     */
    void addDoorLockId(int deviceId, DLUserPermissionType permissionType, final String name, final String pwd, long validTime, int index, IDLAddIdListener listener);

    /**
     * 查询智能面板的子设备
     */
    void querySmartPanelChildDevice(ISmartPanelChildQueryListener listener);

    /**
     * 编辑门锁 id
     */
    void editDoorLockId(int deviceId, int dlId, DLPwdType pwdType, String name, IDLEditListener listener);

    /**
     * 删除某个门锁 id
     */
    void delDoorLockId(int deviceId, DLPwdType pwdType, int dlId, IDLDelListener listener);

    /**
     * Listener-based add that mirrors the outAcId/acExtId overload of addChildDevice, but passes a
     * value named type where that overload has title and appends IRNum. The outcome reaches the
     * caller only through listener, so nothing is returned here.
     */
    void addIRChildDevice(String name, String roomName, String mac, int ctrlId, int type, String creatTime, int outAcId, int acExtId, int IRNum, IDeviceAddListener listener);

    /**
     * Middle overload of addChildDevice. It carries outAcId and acExtId, whose names match fields
     * of the add response bean, but has no deviceIDList, so it suits devices other than the case
     * the list overload documents.
     */
    void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, int outAcId, int acExtId, IDeviceAddListener listener);

    /**
     * 添加设备信息
     *
     * @param deviceIDList 如果是电视宝 ，请将key-value 的值放在此处，每次增加一个 deviceID 就增加 ，其他设备忽略此参数
     */
    void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, int outAcId, int acExtId, List<Device> deviceIDList, IDeviceAddListener listener);

    /**
     * 查询房间内设备的设备类型
     *
     * @param roomId 房间id
     */
    List<String> queryDeviceTypeListByRoomId(int roomId);

    /**
     * 获取指定接口面板下的子设备
     */
    List<Device> queryChildDeviceOfInterface(String mac, int ctrlId);

    /**
     * 获取接口面板下的子设备
     */
    List<Device> queryChildDeviceOfInterface(int deviceId);

    /**
     * 根据 noteId 查询设备
     */
    List<Device> queryDevicesByNoteId(int noteId);

    /*
     *  根据设备 id 查询 设备信息
     */
    Device queryDevice(int deviceId);

    /**
     * 批量查询电视宝设备指令列表
     */
    void queryIRDTDeviceCmdListFromDb(int deviceId, IDeviceCmdQueryListener listener);

    /**
     * 批量查询电视宝设备指令列表
     */
    void getIRDTDeviceCmdList(int deviceId, IDeviceCmdQueryListener listener);

    /**
     * 指定类型设备数量
     *
     * @param deviceType 设备类型
     */
    int queryDeviceCount(String deviceType);

    /**
     * 查询指定产品类型的设备
     */
    List<Device> queryDeviceByType(String... productTypes);

    /**
     * 从数据库中查询指定产品类型和属性的设备集合
     */
    List<Device> queryDeviceByTypeAndAttr(String productType, String attr);

    /**
     * 添加智能面板
     */
    void addSmartPanel(SmartPanel note, ISmartPanelAddListener listener);

    /**
     * 查询单个智能面板信息
     */
    void querySmartPanel(int deviceID, ISmartPanelQueryListener listener);

    /**
     * 获取所有单设备信息
     */
    void getAllSingleDevice(ISingleDeviceListener listener);


    /**
     * Asynchronous counterpart of querySortedInRoomDeviceList with no room filter. The sorted list
     * arrives through listener rather than as a return value, so callers must handle it in the
     * callback.
     */
    void querySortedAllDeviceList(IDeviceQueryListener listener);

    /**
     * 获取分类排序后的指定房间下的设备
     */
    void querySortedInRoomDeviceList(int roomId, IDeviceQueryListener listener);

    /**
     * Overload of the roomId-only form that also passes a mac string. Like that form, it returns
     * nothing and delivers the device list through listener.
     */
    void querySortedInRoomDeviceList(int roomId, String mac, IDeviceQueryListener listener);

    /**
     * 对指定房间内的设备排序
     */
    void sortDeviceInRoom(int roomId, List<? extends Device> devices);

    /**
     * 对所有设备排序
     */
    void sortAllDevice(List<? extends Device> devices);

    /**
     * 获取所有的设备信息（查询缓存）
     */
    void queryAllDeviceContainChildFromDb(IDeviceQueryListener listener);

    /**
     * 获取所有的设备信息
     */
    void getAllDevice(IDeviceQueryListener listener);

    /**
     * 根据制定产品类型获取所有设备
     */
    void getDeviceByProductType(List<String> productType, IDeviceQueryListener listener);

    /**
     * 查询某个房间内的所有设备（查询缓存）
     */
    void queryDeviceInRoomFromDb(int roomId, IDeviceQueryListener listener);

    /**
     * 查询除父节点外的设备数量
     */
    int queryDeviceExceptParentCount();

    /**
     * List form matching queryDeviceExceptParentCount. That method returns a count synchronously,
     * while this one returns nothing and delivers the sorted devices through listener.
     */
    void querySortedExceptParentDeviceList(IDeviceQueryListener listener);


    /**
     * 查询不在指定房间内的设备
     */
    void queryDeviceOutOfRoom(int roomId, IDeviceQueryListener listener);

    /**
     * Narrows queryDeviceOutOfRoom by an extra productType string; results still come back through
     * listener.
     */
    void queryDeviceOutOfRoom(int roomId, String productType, IDeviceQueryListener listener);

    /**
     * Plural form that takes a list of room ids instead of a single one. The element type is
     * Integer, so the list holds boxed values.
     */
    void queryDeviceOutOfRooms(List<Integer> roomId, IDeviceQueryListener listener);

    /**
     * Synchronous total with no filter, unlike queryDeviceCount, which takes a device type, and
     * queryDeviceExceptParentCount, which leaves out parent nodes.
     */
    int queryDeviceTotalSize();

    /**
     * 查询可作为联动条件的设备
     */
    void queryDeviceCanBeConditionInLinkage(IDeviceQueryListener listener);

    /**
     * 根据制定房间 id 和产品类型获取所有设备
     */
    List<Device> queryDeviceInRoom(int roomId, String productType);

    /**
     * Listener-based, taking roomId and an SQL condition fragment. queryDeviceInRoom takes roomId
     * and a productType and returns a List directly.
     */
    void queryFilterSortedInRoomDevice(int roomId, String condition, IDeviceQueryListener listener);

    /**
     * Sorted query for a single productType string. getDeviceByProductType takes a List of types
     * instead, and both answer through IDeviceQueryListener.
     */
    void querySortedDeviceList(String productType, IDeviceQueryListener listener);

    /**
     * Looks up devices for the given noteId and reports them through a listener type specific to
     * this query, unlike queryDevicesByNoteId, which returns a List directly.
     */
    void queryTrinityBindDevice(int noteId, ITrinityPanelBindDevQueryListener listener);

    /**
     * Binds a list of devices under a room and noteId. The outcome uses the same
     * IDeviceBindListener type as bindDevice, so one listener implementation can serve both.
     */
    void bindTrinityDevice(int roomId, int noteId, List<Device> devices, IDeviceBindListener listener);

    /**
     * 获取子设备的父设备
     */
    Device getParentDevice(int deviceId);

    /**
     * 编辑设备
     */
    void editDevice(Device device, IDeviceEditListener listener);

    /**
     * Synchronous lookup keyed by a camera MAC string rather than a numeric device id; it returns
     * a Camera instead of a Device.
     */
    Camera queryCameraInfo(String cameraMac);

    /**
     *  批量编辑设备
     */
    void editBatch(Device device, List<Integer> devices, IDeviceEditListener listener);

    /**
     * 编辑红外设备指令
     */
    void editIRDeviceCmd(int deviceID, String remarks, String deviceType, int orderId, List<DeviceControlCmd> ctrlList, ICmdEditListener listener);

    /**
     * Takes exactly the same parameters and listener type as editIRDeviceCmd; the DT variant pairs
     * with the IRDT command-list queries above.
     */
    void editDTDeviceCmd(int deviceID, String remarks, String deviceType, int orderId, List<DeviceControlCmd> ctrlList, ICmdEditListener listener);

    /**
     * 删除设备
     */
    void deleteDevice(int deviceId, IDeviceDelListener listener);

    /**
     * Shortest addChildDevice overload, with no outAcId, acExtId or deviceIDList; like the other
     * overloads it reports through IDeviceAddListener.
     */
    void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, IDeviceAddListener listener);

    /**
     * 地板设置
     */
    void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode mode, int setValue, IThermostatSceneConfigListener listener);

    /**
     * 空调设置
     */
    void configACThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, ThermostatWorkMode workMode, Integer windpowerValue, IThermostatSceneConfigListener listener);

    /**
     * 查询恒温器设置项
     *
     * @param deviceId 设备id
     */
    void getThermostatSceneModeInfo(int deviceId, ThermostatSceneMode mode, IThermostatSceneModeListener listener);

    /**
     * 串口设备串口配置信息查询
     */
    void getDeviceBaudInfo(int deviceId, IDeviceBaudQueryListener listener);

    /**
     * 串口设备串口配置信息设置
     */
    void setDeviceBaudInfo(int deviceId, int baudRate, int stopBits, int parityCheck, IDeviceBaudSetListener listener);


    /**
     * 新增传感器时把传感器的deviceId 和传感器要连接的开关的deviceId 传输过来
     */
    void bindDevice(int deviceId, int bindDeviceId, IDeviceBindListener listener);

    /**
     * 获取绑定传感器开关的deviceId
     *
     * @param deviceId :要获取绑定的开关的deviceId
     */
    void getBindDevice(int deviceId, IDeviceBindInfoListener listener);

    /**
     * 获取设备的rssi信号
     */
    void getDeviceRssi(String deviceCode, IRssiQueryListener listener);

    /**
     * Overload of getDeviceRssi that takes a list of numeric device ids instead of one deviceCode
     * string, and reports through the same IRssiQueryListener.
     */
    void getDeviceRssi(List<Integer> deviceIds, IRssiQueryListener listener);


    /**
     * 获取快捷键情况
     */
    void getQuickDevList(IQuickDevQueryListener listener);

    /**
     * Write side of getQuickDevList: it passes a list of Device objects and reports the outcome
     * through IQuickDevSetListener.
     */
    void setQuickDevList(List<Device> mList, IQuickDevSetListener listener);
}
