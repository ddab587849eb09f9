/*
 * Manages devices for the gateway the user is logged into. Read operations query the local
 * greenDAO database for that gateway. Change operations send JSON messages to the gateway through
 * BwConnectionManager and, once the gateway replies with success, write the local tables the same
 * way the matching gateway report would. Each gateway call checks userNoLoginGateway, builds a
 * message whose header holds the current user, gateway mac and server token, and handles the reply
 * in a BwBaseMsgListener whose onSuccessData parses the JSON before calling the caller's listener.
 * Devices handed back pass through toProduct, and many list queries also go through fillRoomName
 * and sortedProducts, which read the DeviceSort and RoomDeviceSort tables. Interface devices and
 * their children share product type and product id and differ only in device attribute, a rule
 * that isParentDevice, the child queries, getParentDevice and the cascading delete all depend on.
 */
package com.fentezo.baselib.functionmodule.device;

import android.text.TextUtils;

import com.fentezo.baselib.ProductDispatcher;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SingleDevice;
import com.fentezo.baselib.beans.devices.SmartPanel;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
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
import com.fentezo.baselib.functionmodule.device.message.common.DevBindMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevCommonMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevEditMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevAddChildRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.functionmodule.device.messagebean.DLUserPermissionType;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DoorLockID;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatSceneMode;
import com.fentezo.baselib.functionmodule.device.messagebean.ThermostatWorkMode;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.GatewayDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备管理：查询读本地数据库，修改类操作发给网关，成功后按上报的方式更新本地数据库
 */
public class DeviceModuleImpl extends BaseModule implements IDeviceModule {

    /**
     * 接口类设备（红外转发、串口转发、空调网关）：自身的设备属性等于产品类型，
     * 其子设备沿用父设备的产品类型和产品编号，设备属性不同
     */
    private static final List<String> INTERFACE_TYPES = Arrays.asList("IR", "Data Transport", "AC gateway");

    /**
     * 背景音乐的产品类型
     */
    private static final String BG_MUSIC_TYPE = "Background Music";

    /**
     * 局域网搜索设备的等待时间
     */
    private static final int DISCOVER_TIMEOUT = 30000;

    // ------------------------------------------------------------------ TCP 设备

    @Override
    public void discoverTcpBgMusic(ITcpDeviceDiscoverListener listener) {
        // Passes a null interface. Gson's addProperty stores a null string as a JSON null, so the
        // request still carries an inface key.
        discoverTcpDevice(null, BG_MUSIC_TYPE, listener);
    }

    /**
     * Same background-music search, but limited to the given network interface name.
     */
    @Override
    public void discoverTcpBgMusic(String inface, ITcpDeviceDiscoverListener listener) {
        discoverTcpDevice(inface, BG_MUSIC_TYPE, listener);
    }

    /**
     * Asks the gateway to search the LAN for devices of one product type and reports only their IP
     * addresses. No local data is written.
     */
    @Override
    public void discoverTcpDevice(String inface, String productType, final ITcpDeviceDiscoverListener listener) {
        // Every gateway request in this class starts with this guard. When it returns true the
        // method stops and nothing is sent.
        if (userNoLoginGateway(listener)) return;
        JsonObject device = new JsonObject();
        device.addProperty("inface", inface);
        device.addProperty("product_type", productType);
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DISCOVER_TCP_DEVICE, BwMsgConstant.MSG_TYPE_GET, device);
        // This is the only request in the class that passes a timeout to sendMsg; all the others
        // rely on sendMsg's default wait. The search needs the longer window because the gateway
        // replies only after scanning the network.
        BwConnectionManager.getInstance().sendMsg(msg, DISCOVER_TIMEOUT, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // A reply without device_list gives an empty array through getArray, so the
                // listener still gets called, with an empty list.
                List<String> ipList = new ArrayList<>();
                JsonArray array = getArray(msg, "device_list");
                for (JsonElement element : array) {
                    JsonObject item = element.getAsJsonObject();
                    if (item.has("ip")) {
                        ipList.add(item.get("ip").getAsString());
                    }
                }
                listener.onTcpDeviceDiscover(ipList);
            }
        });
    }

    /**
     * The inface argument is sent as the ip field, connectedMac as mac, and the password as null,
     * so the bind goes through the generic TCP path with the background-music product type.
     */
    @Override
    public void bindTcpBgMusic(String inface, int port, String connectedMac, ITcpDeviceBindListener listener) {
        bindTcpDevice(inface, connectedMac, BG_MUSIC_TYPE, port, null, listener);
    }

    /**
     * Binds a discovered TCP device on the gateway and stores the device the gateway returns,
     * marked as new, in the local database.
     */
    @Override
    public void bindTcpDevice(String ip, String mac, String productType, int port, String pwd, final ITcpDeviceBindListener listener) {
        if (userNoLoginGateway(listener)) return;
        JsonObject device = new JsonObject();
        device.addProperty("ip", ip);
        device.addProperty("mac", mac);
        device.addProperty("product_type", productType);
        device.addProperty("port", port);
        device.addProperty("pwd", pwd);
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.BIND_TCP_DEVICE, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // 绑定成功后网关返回新设备，按设备上报的方式入库
                Device newDevice = GlobalGson.GSON.fromJson(getDevice(msg), Device.class);
                DaoSession daoSession = getDaoSession(listener);
                // When no session is available the callback ends here without calling
                // onTcpDeviceBind.
                if (daoSession == null) return;
                // A device id of 0 is not written to the database, but it is still converted and
                // passed to the listener below. The isNew flag set here is the one that
                // applyDeviceEdit later clears to 0.
                if (newDevice.getDeviceId() != 0) {
                    newDevice.setIsNew(1);
                    daoSession.getDeviceDao().insertOrReplace(newDevice);
                }
                listener.onTcpDeviceBind(toProduct(newDevice));
            }
        });
    }

    /**
     * Connects to a background-music player by IP, with no current device IP given, so cur_ip is
     * sent as a JSON null.
     */
    @Override
    public void connectTcpBgMusic(String ip, ITcpDeviceConnectListener listener) {
        connectTcpDevice(ip, null, listener);
    }

    /**
     * Switches the gateway's TCP connection to the device at ip. curTcpDevIP names the device
     * currently connected, if any.
     */
    @Override
    public void connectTcpDevice(String ip, String curTcpDevIP, final ITcpDeviceConnectListener listener) {
        if (userNoLoginGateway(listener)) return;
        JsonObject device = new JsonObject();
        device.addProperty("ip", ip);
        device.addProperty("cur_ip", curTcpDevIP);
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.CONNECT_TCP_DEVICE, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // Reports the mac of the device that is now connected, or an empty string when the
                // reply omits it or gives null (through optString).
                listener.onTcpDeviceConnect(optString(getDevice(msg), "mac"));
            }
        });
    }

    // ------------------------------------------------------------------ 门锁用户 id

    @Override
    public void getDoorLockIds(final int deviceID, final IDLIdsQueryListener listener) {
        // Door-lock user ids are read live from the gateway. Nothing here is cached in the local
        // database.
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DL_ID_QUERY, BwMsgConstant.MSG_TYPE_GET, deviceObj(deviceID));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                List<DoorLockID> ids = new ArrayList<>();
                JsonObject device = getDevice(msg);
                // A missing or non-array DL_id_list leaves the result empty, and the listener
                // still receives it.
                JsonElement list = device.get("DL_id_list");
                if (list != null && list.isJsonArray()) {
                    for (JsonElement element : list.getAsJsonArray()) {
                        JsonObject item = element.getAsJsonObject();
                        // Each entry must carry integer DL_id and type fields. The name is
                        // optional and becomes an empty string. newDoorLockID turns these into
                        // display id, permission and password type.
                        ids.add(newDoorLockID(deviceID, item.get("DL_id").getAsInt(),
                                item.get("type").getAsInt(), optString(item, "name")));
                    }
                }
                listener.onDoorLockIds(ids);
            }
        });
    }

    /**
     * Asks the gateway to resync the lock's user list. The reply data is ignored and only the
     * success callback fires.
     */
    @Override
    public void syncDoorLockIds(int deviceId, final IDLSyncListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DL_ID_SYNC, BwMsgConstant.MSG_TYPE_SET, deviceObj(deviceId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onSync();
            }
        });
    }

    /**
     * 添加密码用户，DL_id 为该权限区间的起始 id 加 index
     */
    @Override
    public void addDoorLockId(final int deviceId, DLUserPermissionType permissionType, final String name, final String pwd, long validTime, int index, final IDLAddIdListener listener) {
        if (userNoLoginGateway(listener)) return;
        // The id is the bottom of the permission type's id range plus the slot index. For example,
        // if getMinId returned 100, index 3 would give DL_id 103. Keeping index inside the range
        // is left to the caller.
        final int dlId = permissionType.getMinId() + index;
        JsonObject device = deviceObj(deviceId);
        device.addProperty("DL_id", dlId);
        // This method always registers a password user, whatever credential types the lock
        // supports.
        device.addProperty("type", DLPwdType.PASSWORD.getVal());
        device.addProperty("permission", permissionType.getVal());
        device.addProperty("name", name);
        device.addProperty("pwd", pwd);
        device.addProperty("valid_time", validTime);
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DL_ID_ADD, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // The DoorLockID passed back is built from the values sent, not from the reply, so
                // it matches exactly what was requested.
                listener.onAddId(newDoorLockID(deviceId, dlId, DLPwdType.PASSWORD.getVal(), name));
            }
        });
    }

    /**
     * Queries every smart panel (a null device object means no single panel is targeted). Each
     * panel's listed sub-devices are then linked to it in the local database.
     */
    @Override
    public void querySmartPanelChildDevice(final ISmartPanelChildQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.SMART_PANEL_QUERY, BwMsgConstant.MSG_TYPE_GET, null);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // 每个面板带 sub_device_id，把面板 id 写到子设备上（同 device_add 上报）
                List<Device> children = new ArrayList<>();
                for (JsonElement element : getArray(msg, "device_list")) {
                    JsonObject panel = element.getAsJsonObject();
                    // Each panel entry must have a device_id. Panels with no sub_device_id array
                    // are skipped.
                    int panelId = panel.get("device_id").getAsInt();
                    JsonElement subDevices = panel.get("sub_device_id");
                    if (subDevices == null || !subDevices.isJsonArray()) continue;
                    for (JsonElement sub : subDevices.getAsJsonArray()) {
                        JsonElement idElement = sub.getAsJsonObject().get("device_id");
                        if (idElement == null) continue;
                        // bindToSmartPanel returns null for ids not in the local database. Those
                        // children are dropped from the result but do not stop the loop.
                        Device child = bindToSmartPanel(daoSession, panelId, idElement.getAsInt());
                        if (child != null) {
                            children.add(toProduct(child));
                        }
                    }
                }
                // The list holds only children found locally, in reply order, possibly with the
                // same device repeated if the gateway lists it under two panels.
                listener.onSmartPanelChild(children);
            }
        });
    }

    /**
     * @param name 新的用户名称
     */
    @Override
    public void editDoorLockId(int deviceId, int dlId, DLPwdType pwdType, String name, final IDLEditListener listener) {
        // Renames one lock user. The id and password type identify which entry on the lock is
        // changed.
        if (userNoLoginGateway(listener)) return;
        JsonObject device = deviceObj(deviceId);
        device.addProperty("DL_id", dlId);
        device.addProperty("type", pwdType.getVal());
        device.addProperty("name", name);
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DL_ID_EDIT, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onEditSuccess();
            }
        });
    }

    /**
     * @param dlId 要删除的 DL_id，小于 0 时删除该开锁方式下的全部用户
     */
    @Override
    public void delDoorLockId(int deviceId, DLPwdType pwdType, int dlId, final IDLDelListener listener) {
        // A negative dlId is sent unchanged. Per the Javadoc, the gateway then clears every user
        // of that password type.
        if (userNoLoginGateway(listener)) return;
        JsonObject device = deviceObj(deviceId);
        device.addProperty("DL_id", dlId);
        device.addProperty("type", pwdType.getVal());
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DL_ID_DEL, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onDelId();
            }
        });
    }

    // ------------------------------------------------------------------ 添加子设备

    @Override
    public void addIRChildDevice(String name, String roomName, String mac, int ctrlId, int type, String creatTime, int outAcId, int acExtId, int IRNum, IDeviceAddListener listener) {
        // IR children carry the remote type and IR_num on top of the common child fields, instead
        // of the title used by addChildDevice.
        JsonObject device = childDeviceObj(name, roomName, mac, ctrlId, creatTime, outAcId, acExtId);
        device.addProperty("type", type);
        device.addProperty("IR_num", IRNum);
        addDevice(device, listener);
    }

    /**
     * Delegates with no list of controlled devices, so control_device_list is left out of the
     * request.
     */
    @Override
    public void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, int outAcId, int acExtId, IDeviceAddListener listener) {
        addChildDevice(name, roomName, mac, ctrlId, title, creatTime, outAcId, acExtId, null, listener);
    }

    /**
     * Adds a child device under an interface device. The optional list names the devices it
     * controls.
     */
    @Override
    public void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, int outAcId, int acExtId, List<Device> deviceIDList, IDeviceAddListener listener) {
        JsonObject device = childDeviceObj(name, roomName, mac, ctrlId, creatTime, outAcId, acExtId);
        device.addProperty("title", title);
        // A null list leaves out the control_device_list key altogether, while an empty list sends
        // an empty array.
        if (deviceIDList != null) {
            JsonArray controlList = new JsonArray();
            for (Device item : deviceIDList) {
                JsonObject obj = new JsonObject();
                obj.addProperty("device_id", item.getDeviceId());
                obj.addProperty("device_name", item.getDeviceName());
                controlList.add(obj);
            }
            device.add("control_device_list", controlList);
        }
        addDevice(device, listener);
    }

    @Override
    public void addChildDevice(String name, String roomName, String mac, int ctrlId, int title, String creatTime, IDeviceAddListener listener) {
        // Passes -1 for both AC ids. -1 is the same value editDevice tests to decide that a device
        // is not an AC gateway extension.
        addChildDevice(name, roomName, mac, ctrlId, title, creatTime, -1, -1, null, listener);
    }

    /**
     * 子设备：mac 与 ctrlId 为所属接口设备的产品类型与产品编号
     */
    private JsonObject childDeviceObj(String name, String roomName, String mac, int ctrlId, String creatTime, int outAcId, int acExtId) {
        // Every key is always written, even when a value is null. Gson stores null strings as JSON
        // null rather than dropping the key.
        JsonObject device = new JsonObject();
        device.addProperty("device_name", name);
        device.addProperty("room_name", roomName);
        device.addProperty("mac", mac);
        device.addProperty("ctrl_id", ctrlId);
        device.addProperty("create_time", creatTime);
        device.addProperty("acoutside_id", outAcId);
        device.addProperty("acgateway_id", acExtId);
        return device;
    }

    /**
     * Shared sender for child-device adds. The reply is stored by saveAddedDevice, and the
     * listener receives null when the reply has no device to store.
     */
    private void addDevice(JsonObject device, final IDeviceAddListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_ADD, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                Device added = saveAddedDevice(daoSession, msg);
                listener.onDeviceAdd(added == null ? null : toProduct(added));
            }
        });
    }

    // ------------------------------------------------------------------ 本地查询

    @Override
    public List<String> queryDeviceTypeListByRoomId(int roomId) {
        // When no session is available, callers get null, not an empty list.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        QueryBuilder<Device> builder = daoSession.getDeviceDao().queryBuilder();
        // A negative roomId drops the room filter, so types from every room are returned.
        if (roomId >= 0) {
            builder.where(DeviceDao.Properties.RoomId.eq(roomId));
        }
        // LinkedHashSet removes duplicate types but keeps first-seen order. For example, rows
        // typed Light, Curtain, Light give [Light, Curtain].
        Set<String> types = new LinkedHashSet<>();
        for (Device device : builder.list()) {
            // Interface devices themselves are left out, so an IR transmitter does not add its own
            // type. Its children, which share that product type, still do.
            if (!isParentDevice(device) && device.getProductType() != null) {
                types.add(device.getProductType());
            }
        }
        return new ArrayList<>(types);
    }

    /**
     * @param mac    接口设备的产品类型
     * @param ctrlId 接口设备的产品编号
     */
    @Override
    public List<Device> queryChildDeviceOfInterface(String mac, int ctrlId) {
        // Matches devices with the interface's product type and id whose attribute differs from
        // that type, which leaves out the interface device itself.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(mac),
                        DeviceDao.Properties.ProductId.eq(ctrlId),
                        DeviceDao.Properties.DeviceAttr.notEq(mac))
                .list();
        return toProducts(devices);
    }

    /**
     * @param deviceId 接口设备的设备 id
     */
    @Override
    public List<Device> queryChildDeviceOfInterface(int deviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Returns null when the id is unknown, but an empty list when the device exists and is not
        // an interface device, so callers can tell the two apart.
        Device parent = queryDeviceInDb(daoSession, deviceId);
        if (parent == null) return null;
        if (!isParentDevice(parent)) return new ArrayList<>();
        // Here the parent is excluded by id rather than by attribute. Both ways express the rule
        // that children share type and product id with their parent.
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(parent.getProductType()),
                        DeviceDao.Properties.ProductId.eq(parent.getProductId()),
                        DeviceDao.Properties.DeviceId.notEq(deviceId))
                .list();
        return toProducts(devices);
    }

    /**
     * @param noteId 面板的设备 id，返回绑定在该面板上的设备
     */
    @Override
    public List<Device> queryDevicesByNoteId(int noteId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Finds every device whose stored SmartPanelId equals the given id. That field is filled
        // in by bindToSmartPanel.
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.SmartPanelId.eq(noteId))
                .list();
        return toProducts(devices);
    }

    @Override
    public Device queryDevice(int deviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Uses unique(), so null means no row. fillRoomName is applied before conversion so the
        // returned product carries the room name.
        Device device = queryDeviceInDb(daoSession, deviceId);
        if (device == null) return null;
        fillRoomName(daoSession, Collections.singletonList(device));
        return toProduct(device);
    }

    @Override
    public void queryIRDTDeviceCmdListFromDb(int deviceId, IDeviceCmdQueryListener listener) {
        // Reads only the locally cached commands. getIRDTDeviceCmdList refreshes that cache from
        // the gateway.
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<DeviceControlCmd> cmdList = daoSession.getDeviceControlCmdDao().queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId))
                .list();
        listener.onCmdList(cmdList);
    }

    @Override
    public void getIRDTDeviceCmdList(final int deviceId, final IDeviceCmdQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_CMD_QUERY, BwMsgConstant.MSG_TYPE_GET, deviceObj(deviceId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // Commands come from device.ctrl_list. A missing list gives an empty list, which
                // still replaces the local commands below, so the device ends up with none stored.
                List<DeviceControlCmd> cmdList = parseCmdList(getDevice(msg).get("ctrl_list"), deviceId);
                // Old rows for this device are deleted and the new ones inserted in one
                // transaction, so a reader never sees a mix of old and new commands.
                saveCmdList(daoSession, deviceId, cmdList);
                listener.onCmdList(cmdList);
            }
        });
    }

    @Override
    public int queryDeviceCount(String deviceType) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return 0;
        // The row count is a long and is narrowed to int for the interface.
        return (int) daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(deviceType))
                .count();
    }

    @Override
    public List<Device> queryDeviceByType(String... productTypes) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // The cast hands the array to in() as its varargs array itself. A device matches when its
        // product type equals any of the given types.
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.in((Object[]) productTypes))
                .list();
        fillRoomName(daoSession, devices);
        return toProducts(devices);
    }

    @Override
    public List<Device> queryDeviceByTypeAndAttr(String productType, String attr) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Both conditions must hold: same product type and exact device attribute. This is how a
        // single kind of child under an interface type can be selected.
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(productType),
                        DeviceDao.Properties.DeviceAttr.eq(attr))
                .list();
        fillRoomName(daoSession, devices);
        return toProducts(devices);
    }

    // ------------------------------------------------------------------ 智能面板

    @Override
    public void addSmartPanel(SmartPanel note, final ISmartPanelAddListener listener) {
        // Sends a smart panel add through the common device-add message. On top of the panel
        // fields it adds product type and creation time, which edits do not send.
        if (userNoLoginGateway(listener)) return;
        JsonObject device = smartPanelObj(note);
        device.addProperty("product_type", note.getProductType());
        device.addProperty("create_time", note.getCreateTime());
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_ADD, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // The reply goes through the same storage path as other adds. When the gateway
                // returns sub-devices, the panel read back from the database is passed on instead
                // of a new record.
                Device added = saveAddedDevice(daoSession, msg);
                listener.onSmartPanelAdd(added == null ? null : toProduct(added));
            }
        });
    }

    @Override
    public void querySmartPanel(final int deviceID, final ISmartPanelQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        // Unlike querySmartPanelChildDevice, this request targets one panel by id and returns its
        // key configuration.
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.SMART_PANEL_QUERY, BwMsgConstant.MSG_TYPE_GET, deviceObj(deviceID));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                JsonObject device = getDevice(msg);
                // Gson maps the reply onto SmartPanel. The address is copied by hand from
                // smart_panel_addr because that key is read separately from the other fields.
                SmartPanel panel = GlobalGson.GSON.fromJson(device, SmartPanel.class);
                if (device.has("smart_panel_addr")) {
                    panel.setAddress(device.get("smart_panel_addr").getAsInt());
                }
                // Callers can iterate the key list without null checks, because a missing list is
                // replaced with an empty one.
                if (panel.getSmart_panel_key_list() == null) {
                    panel.setSmart_panel_key_list(new ArrayList<SmartPanel.Key_Switch>());
                }
                // 名称、房间、版本等以本地数据库为准
                Device inDb = queryDeviceInDb(daoSession, deviceID);
                // When the panel is in the local database, the identity, version and room fields
                // read from it overwrite what the gateway sent. A panel unknown locally keeps only
                // the gateway's values.
                if (inDb != null) {
                    fillRoomName(daoSession, Collections.singletonList(inDb));
                    panel.setDeviceId(inDb.getDeviceId());
                    panel.setDeviceName(inDb.getDeviceName());
                    panel.setDeviceAttr(inDb.getDeviceAttr());
                    panel.setProductId(inDb.getProductId());
                    panel.setProductType(inDb.getProductType());
                    panel.setProductName(inDb.getProductName());
                    panel.setDeviceModel(inDb.getDeviceModel());
                    panel.setDeviceMac(inDb.getDeviceMac());
                    panel.setSoftVersion(inDb.getSoftVersion());
                    panel.setHardVersion(inDb.getHardVersion());
                    panel.setGatewayMac(inDb.getGatewayMac());
                    panel.setRoomId(inDb.getRoomId());
                    panel.setRoomName(inDb.getRoomName());
                    panel.setCreateTime(inDb.getCreateTime());
                }
                listener.onSmartPanel(panel);
            }
        });
    }

    /**
     * Shared by add and edit. A zero device id means a new panel, so device_id is left out and the
     * gateway assigns one.
     */
    private JsonObject smartPanelObj(SmartPanel panel) {
        JsonObject device = new JsonObject();
        if (panel.getDeviceId() != 0) {
            device.addProperty("device_id", panel.getDeviceId());
        }
        device.addProperty("device_name", panel.getDeviceName());
        device.addProperty("room_id", panel.getRoomId());
        device.addProperty("smart_panel_addr", panel.getAddress());
        device.addProperty("smart_panel_key_type", panel.getSmart_panel_key_type());
        // The key list is serialised as is, so its entries go on the wire with the same JSON field
        // names Gson uses for them elsewhere.
        device.add("smart_panel_key_list", GlobalGson.GSON.toJsonTree(panel.getSmart_panel_key_list()));
        return device;
    }

    /**
     * 单品设备：当前用户在基础数据库中保存的网关、背景音乐、摄像头、猫眼
     */
    @Override
    public void getAllSingleDevice(ISingleDeviceListener listener) {
        // Reads the shared base database, not a gateway database, so no gateway login is needed,
        // only a logged-in user.
        String user = getCurrentUser();
        if (user == null) {
            listener.onFailed("用户未登录服务器");
            return;
        }
        // Gateways are filtered by the current user's UserTel value.
        List<Gateway> gateways = DbManager.getInstance().getBaseDaoSession().getGatewayDao()
                .queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(user))
                .list();
        List<SingleDevice> devices = new ArrayList<>();
        for (Gateway gateway : gateways) {
            // Each gateway becomes a SingleDevice, of which only the device type is filled in.
            SingleDevice singleDevice = new SingleDevice();
            singleDevice.setDeviceType(gateway.getDeviceType());
            devices.add(singleDevice);
        }
        listener.onSingleDevices(devices);
    }

    // ------------------------------------------------------------------ 列表查询（监听器返回）

    @Override
    public void querySortedAllDeviceList(IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        // Loads every device, interface devices included, and orders them by the whole-house sort
        // table (roomId -1).
        List<Device> devices = daoSession.getDeviceDao().loadAll();
        listener.onDeviceList(sortedProducts(daoSession, devices, -1));
    }

    @Override
    public void querySortedInRoomDeviceList(int roomId, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        // Uses the room's own sort table, so the order can differ from the whole-house list.
        listener.onDeviceList(sortedRoomDevices(daoSession, roomId));
    }

    /**
     * @param mac 网关 mac，查询该网关的数据库（当前用户）
     */
    @Override
    public void querySortedInRoomDeviceList(int roomId, String mac, IDeviceQueryListener listener) {
        String user = getCurrentUser();
        if (user == null) {
            listener.onFailed("用户未登录服务器");
            return;
        }
        // An empty mac means the current gateway, so the method falls back to the session-based
        // overload.
        if (TextUtils.isEmpty(mac)) {
            querySortedInRoomDeviceList(roomId, listener);
            return;
        }
        // Opens the database of another gateway owned by the same user. Its returned session is
        // used without the null check that getDaoSession gets elsewhere.
        DaoSession daoSession = DbManager.getInstance().getDaoSession(user, mac);
        listener.onDeviceList(sortedRoomDevices(daoSession, roomId));
    }

    private List<Device> sortedRoomDevices(DaoSession daoSession, int roomId) {
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.eq(roomId))
                .list();
        // The roomId is passed on so sortedProducts reads that room's sort table rather than the
        // global one.
        return sortedProducts(daoSession, devices, roomId);
    }

    @Override
    public void sortDeviceInRoom(final int roomId, List<? extends Device> devices) {
        final DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return;
        final List<RoomDeviceSort> sorts = new ArrayList<>();
        // The list position becomes the sort value. For example, devices [7, 3, 12] give sorts
        // 7→0, 3→1, 12→2.
        for (int i = 0; i < devices.size(); i++) {
            RoomDeviceSort sort = new RoomDeviceSort();
            sort.setRoomId(roomId);
            sort.setDeviceId(devices.get(i).getDeviceId());
            sort.setSort(i);
            sorts.add(sort);
        }
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                RoomDeviceSortDao dao = daoSession.getRoomDeviceSortDao();
                // Deleting the room's old rows in the same transaction keeps devices that were
                // left out of the new list from holding stale positions.
                dao.deleteInTx(dao.queryBuilder().where(RoomDeviceSortDao.Properties.RoomId.eq(roomId)).list());
                dao.insertOrReplaceInTx(sorts);
            }
        });
    }

    @Override
    public void sortAllDevice(List<? extends Device> devices) {
        // Rewrites the whole-house order. The table is emptied first, so any device not in the
        // list loses its position and falls back to id order.
        final DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return;
        final List<DeviceSort> sorts = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            DeviceSort sort = new DeviceSort();
            sort.setDeviceId(devices.get(i).getDeviceId());
            sort.setSort(i);
            sorts.add(sort);
        }
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                DeviceSortDao dao = daoSession.getDeviceSortDao();
                dao.deleteAll();
                dao.insertOrReplaceInTx(sorts);
            }
        });
    }

    @Override
    public void queryAllDeviceContainChildFromDb(IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        // Includes interface devices and their children and is not sorted; only room names are
        // filled in.
        List<Device> devices = daoSession.getDeviceDao().loadAll();
        fillRoomName(daoSession, devices);
        listener.onDeviceList(toProducts(devices));
    }

    /**
     * 向网关查询全部设备，同步到本地数据库（删除网关上已不存在的设备），返回排序后的列表
     */
    @Override
    public void getAllDevice(final IDeviceQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_QUERY, BwMsgConstant.MSG_TYPE_GET, null);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                final DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // Parsing also caches any device_status values found in the reply, before the
                // database is touched.
                final List<Device> devices = parseQueryResp(msg);
                // runInTx runs the block synchronously inside one transaction, so loadAll below
                // already sees the new rows.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDao deviceDao = daoSession.getDeviceDao();
                        // cat eyes and cameras come from their clouds, not the gateway
                        deviceDao.deleteInTx(deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.notIn("BwCatEye", "BwCamera")).list());
                        deviceDao.insertOrReplaceInTx(devices);
                        // a device's device_list names the devices bound to it (as in device_edit)
                        for (JsonElement product : getArray(msg, "product_list")) {
                            JsonElement productDevices = product.getAsJsonObject().get("device_list");
                            if (productDevices == null || !productDevices.isJsonArray()) continue;
                            for (JsonElement device : productDevices.getAsJsonArray()) {
                                JsonObject item = device.getAsJsonObject();
                                // Only devices that carry their own device_list get their bindings
                                // rebuilt. Bindings of other devices are left as they were.
                                if (!item.has("device_list")) continue;
                                IDBindDao idBindDao = daoSession.getIDBindDao();
                                int parentId = item.get("device_id").getAsInt();
                                // Old bindings for this parent are removed before the listed
                                // children are inserted, so a child dropped from the list
                                // disappears locally. For example, parent 5 listing children [8,
                                // 9] ends with exactly the rows 5→8 and 5→9.
                                idBindDao.deleteInTx(idBindDao.queryBuilder().where(IDBindDao.Properties.ParentId.eq(parentId)).list());
                                for (JsonElement child : item.getAsJsonArray("device_list")) {
                                    IDBind idBind = new IDBind();
                                    idBind.setParentId(parentId);
                                    idBind.setChildId(child.getAsJsonObject().get("device_id").getAsInt());
                                    idBindDao.insert(idBind);
                                }
                            }
                        }
                    }
                });
                // The result is read back from the database, so it also contains the devices of
                // the product types that were kept.
                listener.onDeviceList(sortedProducts(daoSession, daoSession.getDeviceDao().loadAll(), -1));
            }
        });
    }

    /**
     * 向网关查询指定产品类型的设备，同步这些类型的本地数据
     */
    @Override
    public void getDeviceByProductType(final List<String> productType, final IDeviceQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_QUERY, BwMsgConstant.MSG_TYPE_GET, null);
        // The requested types are sent as a product_list of objects, each holding one
        // product_type.
        JsonArray productList = new JsonArray();
        for (String type : productType) {
            JsonObject product = new JsonObject();
            product.addProperty("product_type", type);
            productList.add(product);
        }
        msg.setProductList(productList);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                final DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                final List<Device> devices = new ArrayList<>();
                for (Device device : parseQueryResp(msg)) {
                    // Only devices of the requested types are kept, even if the gateway returns
                    // others.
                    if (productType.contains(device.getProductType())) {
                        devices.add(device);
                    }
                }
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        DeviceDao deviceDao = daoSession.getDeviceDao();
                        // Local rows of the requested types are replaced as a whole. Other types
                        // are untouched, and binding tables are not rebuilt here.
                        deviceDao.deleteInTx(deviceDao.queryBuilder()
                                .where(DeviceDao.Properties.ProductType.in(productType)).list());
                        deviceDao.insertOrReplaceInTx(devices);
                    }
                });
                // Sorts the filtered reply list itself rather than re-reading the database. It
                // uses the whole-house order.
                listener.onDeviceList(sortedProducts(daoSession, devices, -1));
            }
        });
    }

    @Override
    public void queryDeviceInRoomFromDb(int roomId, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        // Unlike querySortedInRoomDeviceList, this returns the room's devices unsorted, in
        // database order, with room names filled.
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.eq(roomId))
                .list();
        fillRoomName(daoSession, devices);
        listener.onDeviceList(toProducts(devices));
    }

    @Override
    public int queryDeviceExceptParentCount() {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return 0;
        // Counts all devices minus interface devices, so each interface's children still count.
        return exceptParent(daoSession.getDeviceDao().loadAll()).size();
    }

    @Override
    public void querySortedExceptParentDeviceList(IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<Device> devices = exceptParent(daoSession.getDeviceDao().loadAll());
        listener.onDeviceList(sortedProducts(daoSession, devices, -1));
    }

    @Override
    public void queryDeviceOutOfRoom(int roomId, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.notEq(roomId))
                .list();
        // Interface devices are removed after the query, so they never show up as candidates to
        // move into the room.
        devices = exceptParent(devices);
        fillRoomName(daoSession, devices);
        listener.onDeviceList(toProducts(devices));
    }

    @Override
    public void queryDeviceOutOfRoom(int roomId, String productType, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.notEq(roomId),
                        DeviceDao.Properties.ProductType.eq(productType))
                .list();
        devices = exceptParent(devices);
        fillRoomName(daoSession, devices);
        listener.onDeviceList(toProducts(devices));
    }

    @Override
    public void queryDeviceOutOfRooms(List<Integer> roomId, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.notIn(roomId))
                .list();
        devices = exceptParent(devices);
        fillRoomName(daoSession, devices);
        listener.onDeviceList(toProducts(devices));
    }

    @Override
    public int queryDeviceTotalSize() {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return 0;
        return (int) daoSession.getDeviceDao().count();
    }

    @Override
    public void queryDeviceCanBeConditionInLinkage(IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<Device> result = new ArrayList<>();
        // The list is sorted first and then filtered, so the result keeps the whole-house order.
        // Interface devices are never included.
        for (Device device : sortedProducts(daoSession, exceptParent(daoSession.getDeviceDao().loadAll()), -1)) {
            if (device.isSupportLinkageCondition()) {
                result.add(device);
            }
        }
        listener.onDeviceList(result);
    }

    @Override
    public List<Device> queryDeviceInRoom(int roomId, String productType) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Devices must be in the room and of the product type. The result is not sorted.
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.RoomId.eq(roomId),
                        DeviceDao.Properties.ProductType.eq(productType))
                .list();
        fillRoomName(daoSession, devices);
        return toProducts(devices);
    }

    /**
     * @param roomId      房间 id，小于 0 表示全部房间
     * @param condition   SQL 条件片段（按产品类型/设备属性过滤），为空时不过滤
     */
    @Override
    public void queryFilterSortedInRoomDevice(int roomId, String condition, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        QueryBuilder<Device> builder = daoSession.getDeviceDao().queryBuilder();
        if (!TextUtils.isEmpty(condition)) {
            // The condition string goes into the SQL WHERE clause unchanged. A later where call
            // adds another condition joined with AND.
            builder.where(new WhereCondition.StringCondition(condition));
        }
        if (roomId >= 0) {
            builder.where(DeviceDao.Properties.RoomId.eq(roomId));
        }
        // roomId both filters the rows and picks the sort table. A negative value uses the
        // whole-house order.
        listener.onDeviceList(sortedProducts(daoSession, builder.list(), roomId));
    }

    @Override
    public void querySortedDeviceList(String productType, IDeviceQueryListener listener) {
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(productType))
                .list();
        listener.onDeviceList(sortedProducts(daoSession, devices, -1));
    }

    // ------------------------------------------------------------------ 绑定

    /**
     * @param noteId 三合一面板的设备 id
     */
    @Override
    public void queryTrinityBindDevice(int noteId, final ITrinityPanelBindDevQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        // Binding messages use DevBindMsg with raw JSON data instead of the common device field.
        DevBindMsg msg = createMsg(new DevBindMsg(), BwMsgClass.GWDeviceMgmt.TRINITY_PANEL_DEVICE_BIND_QUERY, BwMsgConstant.MSG_TYPE_GET);
        msg.setJsonData(deviceObj(noteId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // The reply is handed over as the raw message string, so the listener parses it
                // itself.
                listener.onQueryTrinityBindDev(msg);
            }
        });
    }

    @Override
    public void bindTrinityDevice(int roomId, int noteId, List<Device> devices, final IDeviceBindListener listener) {
        if (userNoLoginGateway(listener)) return;
        // The panel id goes in device_id and the room in room_id. Each device to bind is listed
        // under bind_deviceId.
        JsonObject device = deviceObj(noteId);
        device.addProperty("room_id", roomId);
        JsonArray list = new JsonArray();
        for (Device item : devices) {
            JsonObject obj = new JsonObject();
            obj.addProperty("bind_deviceId", item.getDeviceId());
            list.add(obj);
        }
        device.add("device_list", list);
        DevBindMsg msg = createMsg(new DevBindMsg(), BwMsgClass.GWDeviceMgmt.TRINITY_PANEL_DEVICE_BIND, BwMsgConstant.MSG_TYPE_SET);
        msg.setJsonData(device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onBind();
            }
        });
    }

    @Override
    public Device getParentDevice(int deviceId) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Needs the child's product type. A device that is missing or has no type gives null.
        Device child = queryDeviceInDb(daoSession, deviceId);
        if (child == null || child.getProductType() == null) return null;
        // The parent is the device that has the child's type and product id and whose attribute
        // equals its type. Calling this on an interface device itself finds nothing, because its
        // own id is excluded.
        List<Device> parents = daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(child.getProductType()),
                        DeviceDao.Properties.ProductId.eq(child.getProductId()),
                        DeviceDao.Properties.DeviceAttr.eq(child.getProductType()),
                        DeviceDao.Properties.DeviceId.notEq(deviceId))
                .list();
        // When several rows qualify, the first one returned by the query is used.
        return parents.isEmpty() ? null : toProduct(parents.get(0));
    }

    // ------------------------------------------------------------------ 编辑与删除

    @Override
    public void editDevice(final Device device, final IDeviceEditListener listener) {
        if (userNoLoginGateway(listener)) return;
        // The order of checks matters: smart panels are caught before the AC gateway branch and
        // the generic edit. Each branch updates local data in its own way.
        if (device instanceof SmartPanel) {
            // 智能面板的编辑带按键配置，本地只更新名称和房间（与上报处理一致）
            DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_EDIT, BwMsgConstant.MSG_TYPE_SET, smartPanelObj((SmartPanel) device));
            BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
                @Override
                protected void onSuccessData(String msg) {
                    DaoSession daoSession = getDaoSession(listener);
                    if (daoSession == null) return;
                    // Only name and room are written back for a panel. Key settings live on the
                    // gateway and are read by querySmartPanel.
                    Device inDb = queryDeviceInDb(daoSession, device.getDeviceId());
                    if (inDb != null) {
                        inDb.setDeviceName(device.getDeviceName());
                        inDb.setRoomId(device.getRoomId());
                        daoSession.getDeviceDao().update(inDb);
                    }
                    // The listener gets the object the caller passed in, not a copy read from the
                    // database.
                    listener.onDeviceEdit(device);
                }
            });
            return;
        }
        // An AC gateway device whose outdoor id is not -1 is treated as an extension. It needs the
        // two extra address fields that editACExtDevice adds.
        if ("AC gateway".equals(device.getProductType()) && device.getAcGWOutId() != -1) {
            editACExtDevice(device, listener);
            return;
        }
        // The generic path sends no device_list, so applyDeviceEdit keeps the device's existing
        // bindings.
        sendDeviceEdit(editInfo(device, null), device, listener);
    }

    @Override
    public Camera queryCameraInfo(String cameraMac) {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) return null;
        // Cameras are matched on CameraUid. Only the first match is returned, or null when there
        // is none.
        List<Camera> cameras = daoSession.getCameraDao().queryBuilder()
                .where(CameraDao.Properties.CameraUid.eq(cameraMac))
                .list();
        return cameras.isEmpty() ? null : cameras.get(0);
    }

    /**
     * 批量设备（如空调组）：devices 为成员设备 id
     */
    @Override
    public void editBatch(Device device, List<Integer> devices, IDeviceEditListener listener) {
        if (userNoLoginGateway(listener)) return;
        // Each member id becomes a device_list entry. After success, applyDeviceEdit replaces the
        // group's local bindings with exactly these members.
        JsonArray deviceList = new JsonArray();
        for (Integer id : devices) {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", id);
            deviceList.add(obj);
        }
        sendDeviceEdit(editInfo(device, deviceList), device, listener);
    }

    @Override
    public void editIRDeviceCmd(int deviceID, String remarks, String deviceType, int orderId, List<DeviceControlCmd> ctrlList, ICmdEditListener listener) {
        // The IR and DT variants differ only in the cmd_type value sent.
        editCmd("IR", deviceID, remarks, deviceType, orderId, ctrlList, listener);
    }

    @Override
    public void editDTDeviceCmd(int deviceID, String remarks, String deviceType, int orderId, List<DeviceControlCmd> ctrlList, ICmdEditListener listener) {
        editCmd("DT", deviceID, remarks, deviceType, orderId, ctrlList, listener);
    }

    /**
     * 指令编辑走设备编辑消息，带上设备现有信息以及 ctrl_list；成功后本地指令整体替换
     */
    private void editCmd(String cmdType, final int deviceID, String remarks, String deviceType, int orderId, final List<DeviceControlCmd> ctrlList, final ICmdEditListener listener) {
        // The current device record is loaded first because the edit message must repeat the
        // device's existing name, room and other fields along with the new commands.
        if (userNoLoginGateway(listener)) return;
        DaoSession daoSession = getDaoSession(listener);
        if (daoSession == null) return;
        Device inDb = queryDeviceInDb(daoSession, deviceID);
        if (inDb == null) {
            listener.onFailed("设备不存在");
            return;
        }
        // No device list is included, so the device's local bindings survive the edit.
        final DeviceEditInfo info = editInfo(inDb, null);
        JsonObject extra = new JsonObject();
        extra.addProperty("cmd_type", cmdType);
        extra.addProperty("remarks", remarks);
        extra.addProperty("device_type", deviceType);
        extra.addProperty("order_id", orderId);
        extra.add("ctrl_list", GlobalGson.GSON.toJsonTree(ctrlList));
        JsonObject payload = GlobalGson.GSON.toJsonTree(info).getAsJsonObject();
        // The command fields are copied onto the serialised edit info. JsonObject.add replaces any
        // existing key of the same name, so these values take precedence.
        for (Map.Entry<String, JsonElement> entry : extra.entrySet()) {
            payload.add(entry.getKey(), entry.getValue());
        }
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_EDIT, BwMsgConstant.MSG_TYPE_SET, payload);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession session = getDaoSession(listener);
                if (session == null) return;
                // applyDeviceEdit deletes this device's stored commands. saveCmdList must
                // therefore run after it, or the new commands would be erased.
                applyDeviceEdit(session, info);
                for (DeviceControlCmd cmd : ctrlList) {
                    // Each command's auto id is cleared and its device id set, so the inserted
                    // rows do not carry the caller's ids and all point at this device.
                    cmd.setAutoId(null);
                    cmd.setDeviceId(deviceID);
                }
                saveCmdList(session, deviceID, ctrlList);
                listener.onCmdEdit();
            }
        });
    }

    /**
     * The fields copied here are all that applyDeviceEdit writes back to the local database. The
     * IR device id is sent as the type id.
     */
    private DeviceEditInfo editInfo(Device device, JsonArray deviceList) {
        DeviceEditInfo info = new DeviceEditInfo();
        info.setDeviceId(device.getDeviceId());
        info.setDeviceName(device.getDeviceName());
        info.setDeviceAttr(device.getDeviceAttr());
        info.setRoomId(device.getRoomId());
        info.setBindAlarm(device.getBindAlarmId());
        info.setBindCatEye(device.getBindCatEye());
        info.setTypeId(device.getIrDeviceId());
        info.setDeviceList(deviceList);
        return info;
    }

    private void sendDeviceEdit(final DeviceEditInfo info, final Device device, final IDeviceEditListener listener) {
        // Uses the typed DevEditMsg rather than a common message. Its content is the
        // DeviceEditInfo as given.
        DevEditMsg msg = createMsg(new DevEditMsg(), BwMsgClass.GWDeviceMgmt.DEVICE_EDIT, BwMsgConstant.MSG_TYPE_SET);
        msg.setDeviceEditInfo(info);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // Local data is updated from the info that was sent, not from the reply.
                applyDeviceEdit(daoSession, info);
                listener.onDeviceEdit(device);
            }
        });
    }

    @Override
    public void deleteDevice(final int deviceId, final IDeviceDelListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevDelMsg msg = createMsg(new DevDelMsg(), BwMsgClass.GWDeviceMgmt.DEVICE_DEL, BwMsgConstant.MSG_TYPE_SET);
        final List<DeviceIdentifyInfo> list = new ArrayList<>();
        // The message format takes a list, but this method always sends a single id. The same list
        // is reused for the local delete.
        list.add(new DeviceIdentifyInfo(deviceId));
        msg.setDeviceIdentifyInfoList(list);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // For an interface device the local delete also removes its children, matching the
                // device_del report handling.
                applyDeviceDel(daoSession, list);
                listener.onDeviceDel(deviceId);
            }
        });
    }

    // ------------------------------------------------------------------ 恒温器

    @Override
    public void configFLThermostatSceneMode(int deviceId, ThermostatSceneMode mode, int setValue, IThermostatSceneConfigListener listener) {
        // Floor-heating style configuration: a scene mode and one set value.
        JsonObject device = deviceObj(deviceId);
        device.addProperty("scene_mode", mode.getVal());
        device.addProperty("set_value", setValue);
        configThermostat(device, listener);
    }

    @Override
    public void configACThermostatSceneMode(int deviceId, ThermostatSceneMode sceneMode, ThermostatWorkMode workMode, Integer windpowerValue, IThermostatSceneConfigListener listener) {
        JsonObject device = deviceObj(deviceId);
        device.addProperty("scene_mode", sceneMode.getVal());
        device.addProperty("work_mode", workMode.getVal());
        // A null wind power leaves the key out of the request, while a value of 0 is still sent.
        if (windpowerValue != null) {
            device.addProperty("wind_power", windpowerValue);
        }
        configThermostat(device, listener);
    }

    /**
     * Both thermostat configurations share this sender. They differ only in the fields put on the
     * device object.
     */
    private void configThermostat(JsonObject device, final IThermostatSceneConfigListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.WORK_MODE_CONFIG, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onSceneConfig();
            }
        });
    }

    @Override
    public void getThermostatSceneModeInfo(final int deviceId, ThermostatSceneMode mode, final IThermostatSceneModeListener listener) {
        if (userNoLoginGateway(listener)) return;
        JsonObject device = deviceObj(deviceId);
        device.addProperty("scene_mode", mode.getVal());
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.WORK_MODE_GET, BwMsgConstant.MSG_TYPE_GET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // Returns the reply's device object as a JSON string, or "{}" when the reply has
                // none, together with the requested device id.
                listener.onSceneModeInfo(deviceId, getDevice(msg).toString());
            }
        });
    }

    // ------------------------------------------------------------------ 串口

    @Override
    public void getDeviceBaudInfo(int deviceId, final IDeviceBaudQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_BAUD_QUERY, BwMsgConstant.MSG_TYPE_GET, deviceObj(deviceId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                JsonObject device = getDevice(msg);
                // All three serial settings must be present in the reply as integers.
                listener.onBaudInfo(device.get("baud_rate").getAsInt(), device.get("stop_bits").getAsInt(),
                        device.get("parity_check").getAsInt());
            }
        });
    }

    @Override
    public void setDeviceBaudInfo(int deviceId, int baudRate, int stopBits, int parityCheck, final IDeviceBaudSetListener listener) {
        if (userNoLoginGateway(listener)) return;
        JsonObject device = deviceObj(deviceId);
        // The three serial parameters are sent as raw integers in the same fields the query
        // returns.
        device.addProperty("baud_rate", baudRate);
        device.addProperty("stop_bits", stopBits);
        device.addProperty("parity_check", parityCheck);
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_BAUD_SET, BwMsgConstant.MSG_TYPE_SET, device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onBaudSet();
            }
        });
    }

    // ------------------------------------------------------------------ IO 绑定

    @Override
    public void bindDevice(int deviceId, int bindDeviceId, final IDeviceBindListener listener) {
        if (userNoLoginGateway(listener)) return;
        JsonObject device = deviceObj(deviceId);
        // Links one device to another through bind_device_id. Nothing is changed locally.
        device.addProperty("bind_device_id", bindDeviceId);
        DevBindMsg msg = createMsg(new DevBindMsg(), BwMsgClass.GWDeviceMgmt.DEVICE_BIND, BwMsgConstant.MSG_TYPE_SET);
        msg.setJsonData(device);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onBind();
            }
        });
    }

    @Override
    public void getBindDevice(final int deviceId, final IDeviceBindInfoListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevBindMsg msg = createMsg(new DevBindMsg(), BwMsgClass.GWDeviceMgmt.DEVICE_BIND_QUERY, BwMsgConstant.MSG_TYPE_GET);
        msg.setJsonData(deviceObj(deviceId));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                JsonObject device = getDevice(msg);
                JsonElement bindId = device.get("bind_device_id");
                // 未绑定时为 -1
                listener.onBindInfo(deviceId, bindId == null || bindId.isJsonNull() ? -1 : bindId.getAsInt());
            }
        });
    }

    // ------------------------------------------------------------------ 信号强度

    /**
     * @param deviceCode 设备 id（文本）
     */
    @Override
    public void getDeviceRssi(String deviceCode, IRssiQueryListener listener) {
        List<Integer> ids = new ArrayList<>();
        // The text must be a decimal device id. Anything else makes parseInt throw before a
        // request is sent.
        ids.add(Integer.parseInt(deviceCode));
        getDeviceRssi(ids, listener);
    }

    @Override
    public void getDeviceRssi(List<Integer> deviceIds, final IRssiQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.RSSI_QUERY, BwMsgConstant.MSG_TYPE_GET, null);
        // The ids are sent as a device_list of objects, each holding device_id.
        msg.setDeviceList(idList(deviceIds));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                // 回复中带有的数值直接缓存，其余的随 device_rssi_report 上报写入缓存
                for (JsonElement element : getArray(msg, "device_list")) {
                    JsonObject item = element.getAsJsonObject();
                    JsonElement rssi = item.get("rssi");
                    // Entries without device_id or rssi are skipped. The listener gets no values;
                    // callers read them from DeviceRssiCache.
                    if (item.has("device_id") && rssi != null) {
                        DeviceRssiCache.getInstance().cacheRssi(item.get("device_id").getAsInt(), rssi.getAsInt());
                    }
                }
                listener.onRssiQuery();
            }
        });
    }

    // ------------------------------------------------------------------ 快捷设备

    @Override
    public void getQuickDevList(final IQuickDevQueryListener listener) {
        if (userNoLoginGateway(listener)) return;
        // Quick devices belong to a different message class, so the four-argument commonMsg
        // overload is used.
        DevCommonMsg msg = commonMsg(BwMsgClass.AppQuickDevMgmt.CLASS_NAME, BwMsgClass.AppQuickDevMgmt.QUICK_DEV_GET, BwMsgConstant.MSG_TYPE_GET, null);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                List<Device> devices = new ArrayList<>();
                for (JsonElement element : getArray(msg, "device_list")) {
                    // The reply lists only ids. Each one is looked up locally, and ids missing
                    // from the database are dropped. The reply's order is kept.
                    Device device = queryDeviceInDb(daoSession, element.getAsJsonObject().get("device_id").getAsInt());
                    if (device != null) {
                        devices.add(device);
                    }
                }
                fillRoomName(daoSession, devices);
                listener.onQuickDevList(toProducts(devices));
            }
        });
    }

    @Override
    public void setQuickDevList(List<Device> mList, final IQuickDevSetListener listener) {
        if (userNoLoginGateway(listener)) return;
        // Only device ids are sent, in list order, so the gateway stores the quick-device list in
        // the order given.
        List<Integer> ids = new ArrayList<>();
        for (Device device : mList) {
            ids.add(device.getDeviceId());
        }
        DevCommonMsg msg = commonMsg(BwMsgClass.AppQuickDevMgmt.CLASS_NAME, BwMsgClass.AppQuickDevMgmt.QUICK_DEV_SET, BwMsgConstant.MSG_TYPE_SET, null);
        msg.setDeviceList(idList(ids));
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                listener.onQuickDevSet();
            }
        });
    }

    // ================================================================== 消息

    /**
     * 填写发往网关的消息头并分配 msg_id
     */
    private <T extends BaseMsg> T createMsg(final T msg, String msgName, String msgType) {
        // Device-management messages default to the GWDeviceMgmt class.
        return createMsg(msg, BwMsgClass.GWDeviceMgmt.CLASS_NAME, msgName, msgType);
    }

    private <T extends BaseMsg> T createMsg(final T msg, String msgClass, String msgName, String msgType) {
        // The header is filled before the generator runs, so whatever it adds to the message keeps
        // these values. The creator just returns the prepared instance.
        msg.setFrom(getCurrentUser());
        msg.setTo(getGatewayMac());
        msg.setToken(getServerToken());
        msg.setMsgClass(msgClass);
        msg.setMsgName(msgName);
        msg.setMsgType(msgType);
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<T>() {
            @Override
            protected T createDetailMsg() {
                return msg;
            }
        });
    }

    private DevCommonMsg commonMsg(String msgName, String msgType, JsonObject device) {
        return commonMsg(BwMsgClass.GWDeviceMgmt.CLASS_NAME, msgName, msgType, device);
    }

    private DevCommonMsg commonMsg(String msgClass, String msgName, String msgType, JsonObject device) {
        // The device object, possibly null, is set after the header is built. Callers may still
        // add fields such as device_list or product_list afterwards.
        DevCommonMsg msg = createMsg(new DevCommonMsg(), msgClass, msgName, msgType);
        msg.setDevice(device);
        return msg;
    }

    /**
     * The smallest device payload: only device_id. Many requests start from it and add fields.
     */
    private static JsonObject deviceObj(int deviceId) {
        JsonObject device = new JsonObject();
        device.addProperty("device_id", deviceId);
        return device;
    }

    /**
     * Turns ids into [{device_id: n}, ...]. For example, [4, 9] becomes two objects with device_id
     * 4 and 9.
     */
    private static JsonArray idList(List<Integer> ids) {
        JsonArray array = new JsonArray();
        for (Integer id : ids) {
            JsonObject obj = new JsonObject();
            obj.addProperty("device_id", id);
            array.add(obj);
        }
        return array;
    }

    /**
     * 回复中的 device 对象，没有时为空对象
     */
    private static JsonObject getDevice(String msg) {
        // Parses the whole reply, which must be a JSON object, and pulls out device.
        JsonElement device = JsonParser.parseString(msg).getAsJsonObject().get("device");
        return device != null && device.isJsonObject() ? device.getAsJsonObject() : new JsonObject();
    }

    /**
     * 回复中的顶层数组，没有时为空数组
     */
    private static JsonArray getArray(String msg, String key) {
        // A key that is missing or not an array gives an empty array, so callers can loop without
        // checks.
        JsonElement array = JsonParser.parseString(msg).getAsJsonObject().get(key);
        return array != null && array.isJsonArray() ? array.getAsJsonArray() : new JsonArray();
    }

    private static String optString(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        // Missing keys and JSON nulls both become an empty string, never null.
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    private static DoorLockID newDoorLockID(int deviceId, int dlId, int type, String name) {
        DoorLockID doorLockID = new DoorLockID();
        doorLockID.setDeviceId(deviceId);
        doorLockID.setDoorLockId(dlId);
        doorLockID.setName(name);
        // Display id, permission type and password type all come from static helpers on
        // DoorLockID, based on the raw id and type.
        doorLockID.setShowingId(DoorLockID.getShowingId(dlId));
        doorLockID.setUserPermissionType(DoorLockID.getDLUserType(dlId));
        doorLockID.setPwdType(DoorLockID.getDlPwdType(type));
        return doorLockID;
    }

    /**
     * 解析设备查询回复：展开各产品下的设备，并把带回的 device_status 写入状态缓存
     */
    private static List<Device> parseQueryResp(String msg) {
        List<Device> devices = new ArrayList<>();
        // The first pass uses the typed reply classes to build the Device rows. A reply with no
        // product_list gives an empty list and skips the status pass.
        DevQueryRespMsg respMsg = GlobalGson.GSON.fromJson(msg, DevQueryRespMsg.class);
        List<DevQueryRespMsg.Product> productList = respMsg.getProductList();
        if (productList == null) return devices;
        for (DevQueryRespMsg.Product product : productList) {
            if (product.getDeviceList() != null) {
                devices.addAll(product.getDeviceList());
            }
        }
        // The second pass reads the raw JSON, because device_status is kept as a JSON object. It
        // is cached only when it is an object and the entry has a device_id.
        for (JsonElement productElement : getArray(msg, "product_list")) {
            JsonElement list = productElement.getAsJsonObject().get("device_list");
            if (list == null || !list.isJsonArray()) continue;
            for (JsonElement deviceElement : list.getAsJsonArray()) {
                JsonObject device = deviceElement.getAsJsonObject();
                JsonElement status = device.get("device_status");
                if (status != null && status.isJsonObject() && device.has("device_id")) {
                    DeviceStatusInfo info = new DeviceStatusInfo();
                    info.setDeviceId(device.get("device_id").getAsInt());
                    info.setDeviceStatus(status.getAsJsonObject());
                    DeviceStatusCache.getInstance().cacheDeviceStatus(info.getDeviceId(), info);
                }
            }
        }
        return devices;
    }

    private static List<DeviceControlCmd> parseCmdList(JsonElement ctrlList, int deviceId) {
        List<DeviceControlCmd> cmdList = new ArrayList<>();
        if (ctrlList == null || !ctrlList.isJsonArray()) return cmdList;
        for (JsonElement element : ctrlList.getAsJsonArray()) {
            // Each command is read with Gson and then tied to the owning device, because the reply
            // entries may not carry the device id.
            DeviceControlCmd cmd = GlobalGson.GSON.fromJson(element, DeviceControlCmd.class);
            cmd.setDeviceId(deviceId);
            cmdList.add(cmd);
        }
        return cmdList;
    }

    // ================================================================== 数据库

    private static Device queryDeviceInDb(DaoSession daoSession, int deviceId) {
        // unique() returns null when no row matches and fails when more than one row has the id.
        return daoSession.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .unique();
    }

    /**
     * 接口设备本身（不是其子设备）
     */
    private static boolean isParentDevice(Device device) {
        String type = device.getProductType();
        // A device is an interface device only when its type is one of the interface types and its
        // attribute equals that type. For example, type "IR" with attribute "IR" is the
        // transmitter, and type "IR" with any other attribute is one of its children.
        return INTERFACE_TYPES.contains(type) && type.equals(device.getDeviceAttr());
    }

    /**
     * Returns a new list, so the caller's list is not changed.
     */
    private static List<Device> exceptParent(List<Device> devices) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices) {
            if (!isParentDevice(device)) {
                result.add(device);
            }
        }
        return result;
    }

    private static void fillRoomName(DaoSession daoSession, List<Device> devices) {
        Map<Integer, String> names = new HashMap<>();
        // All rooms are loaded on every call, then looked up by id.
        for (Room room : daoSession.getRoomDao().loadAll()) {
            names.put(room.getRoomId(), room.getRoomName());
        }
        for (Device device : devices) {
            String name = names.get(device.getRoomId());
            // Devices whose room id has no Room row keep whatever room name they already had.
            if (name != null) {
                device.setRoomName(name);
            }
        }
    }

    /**
     * 按排序表排序：有排序记录的按 sort 在前，其余按设备 id
     *
     * @param roomId 小于 0 时用全部设备的排序，否则用该房间的排序
     */
    private static List<Device> sortedProducts(DaoSession daoSession, List<Device> devices, int roomId) {
        // Maps device id to stored position, from either the whole-house table or the given room's
        // table.
        final Map<Integer, Integer> sortMap = new HashMap<>();
        if (roomId < 0) {
            for (DeviceSort sort : daoSession.getDeviceSortDao().loadAll()) {
                sortMap.put(sort.getDeviceId(), sort.getSort());
            }
        } else {
            List<RoomDeviceSort> sorts = daoSession.getRoomDeviceSortDao().queryBuilder()
                    .where(RoomDeviceSortDao.Properties.RoomId.eq(roomId))
                    .list();
            for (RoomDeviceSort sort : sorts) {
                sortMap.put(sort.getDeviceId(), sort.getSort());
            }
        }
        List<Device> sorted = new ArrayList<>(devices);
        Collections.sort(sorted, new Comparator<Device>() {
            @Override
            public int compare(Device o1, Device o2) {
                Integer s1 = sortMap.get(o1.getDeviceId());
                Integer s2 = sortMap.get(o2.getDeviceId());
                // Devices with a stored position come first, in position order. The rest follow in
                // ascending device id. For example, with positions {5: 0, 2: 1} and ids [1, 2, 5,
                // 9], the result is 5, 2, 1, 9.
                if (s1 != null && s2 != null) return Integer.compare(s1, s2);
                if (s1 != null) return -1;
                if (s2 != null) return 1;
                return Integer.compare(o1.getDeviceId(), o2.getDeviceId());
            }
        });
        // Room names are filled on the sorted copy. The objects in that copy are the same ones
        // passed in, so the caller's objects get the names too.
        fillRoomName(daoSession, sorted);
        return toProducts(sorted);
    }

    private static List<Device> toProducts(List<Device> devices) {
        List<Device> products = new ArrayList<>();
        for (Device device : devices) {
            products.add(toProduct(device));
        }
        return products;
    }

    /**
     * 转为产品类型对应的类，并补上 ProductDispatcher 不复制的字段
     */
    private static Device toProduct(Device device) {
        // The dispatcher picks the product subclass from the device. The fields set below are
        // copied across so the returned object keeps them.
        Device product = ProductDispatcher.instanceDevice(device);
        product.setAcGWOutId(device.getAcGWOutId());
        product.setAcGwId(device.getAcGwId());
        product.setSmartPanelId(device.getSmartPanelId());
        product.setDeviceTypeId(device.getDeviceTypeId());
        product.setBrandId(device.getBrandId());
        product.setBrandCode(device.getBrandCode());
        product.setIsNew(device.getIsNew());
        return product;
    }

    /**
     * Replaces a device's cached commands in one transaction: delete the existing rows, then
     * insert the given list.
     */
    private static void saveCmdList(final DaoSession daoSession, final int deviceId, final List<DeviceControlCmd> cmdList) {
        daoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                DeviceControlCmdDao dao = daoSession.getDeviceControlCmdDao();
                dao.deleteInTx(dao.queryBuilder().where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list());
                dao.insertInTx(cmdList);
            }
        });
    }

    /**
     * 设备添加回复入库（同 device_add 上报）：带 sub_device_id 时把面板 id 写到子设备上，
     * 否则作为新的子设备保存，产品编号沿用父设备
     *
     * @return 新增的设备，仅绑定子设备时为面板本身（本地有记录时）
     */
    private static Device saveAddedDevice(DaoSession daoSession, String msg) {
        JsonObject device = getDevice(msg);
        JsonElement subDeviceId = device.get("sub_device_id");
        // A sub_device_id array means the gateway added devices to a panel. Each listed id is
        // bound to the panel and no new row is created.
        if (subDeviceId != null && subDeviceId.isJsonArray()) {
            int panelId = device.get("device_id").getAsInt();
            for (JsonElement element : subDeviceId.getAsJsonArray()) {
                JsonElement idElement = element.getAsJsonObject().get("device_id");
                if (idElement != null) {
                    bindToSmartPanel(daoSession, panelId, idElement.getAsInt());
                }
            }
            // Returns the panel's own row, or null when the panel is not stored locally.
            return queryDeviceInDb(daoSession, panelId);
        }
        // Otherwise the reply describes a new child. A null response device ends the add with null
        // and stores nothing.
        DevAddChildRespMsg.AddRespDevice respDevice = GlobalGson.json2JavaBean(msg, DevAddChildRespMsg.class).getRespDevice();
        if (respDevice == null) return null;
        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device newDevice = new Device();
        newDevice.setDeviceId(respDevice.getDeviceId());
        newDevice.setProductType(respDevice.getProductType());
        newDevice.setDeviceAttr(respDevice.getDeviceAttr());
        newDevice.setDeviceName(respDevice.getDeviceName());
        newDevice.setRoomId(respDevice.getRoomId());
        newDevice.setCreateTime(respDevice.getCreateTime());
        newDevice.setAcGWOutId(respDevice.getOutAcId());
        newDevice.setAcGwId(respDevice.getAcExtId());
        // The product id is copied from the parent referenced by the reply. When that parent is
        // not stored locally, the product id stays unset.
        Device parent = queryDeviceInDb(daoSession, respDevice.getParentId());
        if (parent != null) {
            newDevice.setProductId(parent.getProductId());
        }
        // insertOrReplace overwrites any existing row with the same key, so a repeated add reply
        // does not leave duplicates.
        deviceDao.insertOrReplace(newDevice);
        return newDevice;
    }

    /**
     * 把设备绑定到智能面板；情景面板同时更新以它为设备的场景
     */
    private static Device bindToSmartPanel(DaoSession daoSession, int smartPanelId, int deviceId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = queryDeviceInDb(daoSession, deviceId);
        if (device == null) return null;
        // For scene-selector devices, every scene whose SceneDeviceId is this device also gets the
        // panel id, so scene lookups by panel stay consistent.
        if ("Scene Selector".equals(device.getProductType())) {
            SceneDao sceneDao = daoSession.getSceneDao();
            List<Scene> scenes = sceneDao.queryBuilder()
                    .where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId()))
                    .list();
            for (Scene scene : scenes) {
                scene.setSmartPanelId(smartPanelId);
                sceneDao.update(scene);
            }
        }
        // The device's panel id is overwritten, so a device belongs to at most one panel.
        device.setSmartPanelId(smartPanelId);
        deviceDao.update(device);
        return device;
    }

    /**
     * 编辑成功后更新本地数据（同 device_edit 上报）
     */
    private static void applyDeviceEdit(DaoSession daoSession, DeviceEditInfo info) {
        int deviceId = info.getDeviceId();
        DeviceControlCmdDao cmdDao = daoSession.getDeviceControlCmdDao();
        // The device's stored commands are always deleted, so any edit clears the local command
        // cache. editCmd stores the new commands after this runs.
        cmdDao.deleteInTx(cmdDao.queryBuilder().where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId)).list());

        IDBindDao idBindDao = daoSession.getIDBindDao();
        // The existing bindings are removed only when the edit carries a device list. New bindings
        // are inserted from that list further down.
        if (info.getDeviceList() != null) { // 不带 device_list 的编辑（改名、换房间）保留原有绑定
            idBindDao.deleteInTx(idBindDao.queryBuilder().where(IDBindDao.Properties.ParentId.eq(deviceId)).list());
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = queryDeviceInDb(daoSession, deviceId);
        // An edit for a device not stored locally creates a new row with only the edited fields.
        if (device == null) {
            device = new Device();
            device.setDeviceId(deviceId);
        }
        // Any edit clears the isNew flag set when the device was added.
        device.setIsNew(0);
        device.setDeviceName(info.getDeviceName());
        device.setDeviceAttr(info.getDeviceAttr());
        device.setRoomId(info.getRoomId());
        device.setBindAlarmId(info.getBindAlarm());
        device.setBindCatEye(info.getBindCatEye());
        device.setIrDeviceId(info.getTypeId());
        JsonArray deviceList = info.getDeviceList();
        if (deviceList != null) {
            for (JsonElement element : deviceList) {
                IDBind idBind = new IDBind();
                idBind.setParentId(deviceId);
                idBind.setChildId(element.getAsJsonObject().get("device_id").getAsInt());
                idBindDao.insert(idBind);
            }
        }
        deviceDao.insertOrReplace(device);
        // Editing an IAS Zone device clears the zone cache so it is rebuilt from the updated rows.
        if ("IAS Zone".equals(device.getProductType())) {
            ZoneCache.getInstance().clearCache();
        }

        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();
        List<RoomDeviceSort> roomSorts = roomDeviceSortDao.queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId))
                .list();
        for (RoomDeviceSort sort : roomSorts) {
            // Positions kept in other rooms are deleted. A device moved from room 2 to room 4
            // drops out of room 2's order, while its room 4 position, if any, stays.
            if (sort.getRoomId() != info.getRoomId()) {
                roomDeviceSortDao.delete(sort);
            }
        }
    }

    /**
     * 删除成功后更新本地数据（同 device_del 上报）：接口设备连同其子设备一起删除
     */
    private static void applyDeviceDel(DaoSession daoSession, List<DeviceIdentifyInfo> list) {
        // The zone cache is cleared at most once, after every device in the list has been deleted.
        boolean needUpdateZone = false;
        for (DeviceIdentifyInfo info : list) {
            Device device = delDeviceById(daoSession, info.getDeviceId());
            if (device == null) continue;
            if ("IAS Zone".equals(device.getProductType())) {
                needUpdateZone = true;
            }
            // The interface device is deleted first. The child query below therefore finds only
            // the remaining rows with its type and product id, each removed along with its sort
            // entries.
            if (isParentDevice(device)) {
                List<Device> children = daoSession.getDeviceDao().queryBuilder()
                        .where(DeviceDao.Properties.ProductType.eq(device.getProductType()),
                                DeviceDao.Properties.ProductId.eq(device.getProductId()))
                        .list();
                for (Device child : children) {
                    delDeviceById(daoSession, child.getDeviceId());
                }
            }
        }
        if (needUpdateZone) {
            ZoneCache.getInstance().clearCache();
        }
    }

    /**
     * Sort rows are removed even when the device row is missing. The return value tells the caller
     * whether a device was actually deleted.
     */
    private static Device delDeviceById(DaoSession daoSession, int id) {
        Device device = queryDeviceInDb(daoSession, id);
        if (device != null) {
            daoSession.getDeviceDao().delete(device);
        }
        DeviceSortDao deviceSortDao = daoSession.getDeviceSortDao();
        deviceSortDao.deleteInTx(deviceSortDao.queryBuilder().where(DeviceSortDao.Properties.DeviceId.eq(id)).list());
        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();
        roomDeviceSortDao.deleteInTx(roomDeviceSortDao.queryBuilder().where(RoomDeviceSortDao.Properties.DeviceId.eq(id)).list());
        return device;
    }

    /**
     * 空调网关的分机：设备编辑消息另带两个分机地址；成功后本地同 device_edit，并写入地址
     */
    private void editACExtDevice(final Device device, final IDeviceEditListener listener) {
        final DeviceEditInfo info = editInfo(device, null);
        // The edit info is serialised, and the extension's outdoor and gateway ids are added under
        // the same keys used when children are added.
        JsonObject payload = GlobalGson.GSON.toJsonTree(info).getAsJsonObject();
        payload.addProperty("acoutside_id", device.getAcGWOutId());
        payload.addProperty("acgateway_id", device.getAcGwId());
        DevCommonMsg msg = commonMsg(BwMsgClass.GWDeviceMgmt.DEVICE_EDIT, BwMsgConstant.MSG_TYPE_SET, payload);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String msg) {
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) return;
                // applyDeviceEdit does not write the two AC ids, so they are written afterwards on
                // the freshly stored row.
                applyDeviceEdit(daoSession, info);
                Device inDb = queryDeviceInDb(daoSession, device.getDeviceId());
                if (inDb != null) {
                    inDb.setAcGWOutId(device.getAcGWOutId());
                    inDb.setAcGwId(device.getAcGwId());
                    daoSession.getDeviceDao().update(inDb);
                }
                listener.onDeviceEdit(device);
            }
        });
    }
}
