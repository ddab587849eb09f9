/*
 * Sends version-management requests to the logged-in gateway through BwConnectionManager and turns
 * each reply into a listener callback. Every request path first returns early if
 * userNoLoginGateway reports no gateway, then builds a VersionReqMsg with createMsg and parses the
 * reply in a BwBaseMsgListener subclass. Device update, cancel and state query share
 * sendUpdateReq, and gateway and hub firmware requests share sendFirmwareUpdateReq.
 * updateGatewayData compares the gateway's cfg_ver with the stored version row. When a sync is
 * needed it runs DataSync, a chain in which each step's reply starts the next and only the last
 * step records the new version.
 */
package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Version;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IDataUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IFirmwareUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.RoomSortDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本：升级状态与硬件版本都向网关请求，不写数据库
 */
public class VersionModuleImpl extends BaseModule implements IVersionModule {

    @Override
    public void cancelDeviceUpdate(List<Integer> deviceIds, IUpdateListener listener) {
        // Cancel is sent as a SET message, and its reply is parsed by the same device_list
        // handling as the request and the query.
        sendUpdateReq(BwMsgClass.GWVersionMgmt.DEVICE_UPDATE_CANCEL, BwMsgConstant.MSG_TYPE_SET,
                deviceIds, listener);
    }

    @Override
    public void queryDeviceUpdateState(List<Integer> deviceIds, IUpdateListener listener) {
        // Query uses GET; an empty deviceIds list is sent as an empty device_list, which
        // IVersionModule documents as querying every device.
        sendUpdateReq(BwMsgClass.GWVersionMgmt.DEVICE_UPDATE_QUERY, BwMsgConstant.MSG_TYPE_GET,
                deviceIds, listener);
    }

    @Override
    public void getHardVersion(final IHardVersionListener listener) {
        // When userNoLoginGateway returns true, no message goes out and no reply handler is
        // registered; every request path in this class begins with this guard.
        if (userNoLoginGateway(listener)) {
            return;
        }
        VersionReqMsg msg = createMsg(BwMsgClass.GWVersionMgmt.HARD_VER_QUERY, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The parsed HardVersion is cached before the null check below, so
                // HardVersionCache is refreshed even when the caller passed no listener.
                HardVersion hardVersion = GlobalGson.json2JavaBean(data, HardVersion.class);
                HardVersionCache.getInstance().cacheHardVersion(hardVersion);
                if (listener != null) {
                    listener.onGetHardVersion(hardVersion);
                }
            }
        });
    }

    /**
     * 请求与响应都是 {"device_list":[...]}，请求的每项只带 device_id
     */
    private void sendUpdateReq(String msgName, String msgType, List<Integer> deviceIds,
                               final IUpdateListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        VersionReqMsg msg = createMsg(msgName, msgType);
        // deviceList is always set here, so the request always carries device_list; for ids [3, 7]
        // the body holds [{"device_id":3},{"device_id":7}].
        msg.deviceList = new ArrayList<>();
        for (Integer deviceId : deviceIds) {
            DeviceIdInfo info = new DeviceIdInfo();
            info.deviceId = deviceId;
            msg.deviceList.add(info);
        }
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // device_list is first read as a raw JsonArray and only then converted to
                // DeviceUpdate objects through a TypeToken.
                DeviceUpdateRespMsg2 resp = GlobalGson.json2JavaBean(data, DeviceUpdateRespMsg2.class);
                List<DeviceUpdate> deviceList = new ArrayList<>();
                // A reply without device_list keeps the empty list, so onDeviceUpdate receives an
                // empty list rather than null.
                if (resp.getDeviceList() != null) {
                    deviceList = GlobalGson.GSON.fromJson(resp.getDeviceList(),
                            new TypeToken<List<DeviceUpdate>>() {
                            }.getType());
                }
                // The listener is called without a null check, so callers of cancel, query and
                // request must pass one.
                listener.onDeviceUpdate(deviceList);
            }
        });
    }

    private VersionReqMsg createMsg(final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<VersionReqMsg>() {
            @Override
            protected VersionReqMsg createDetailMsg() {
                VersionReqMsg msg = new VersionReqMsg();
                // Sender, receiver and token come from BaseModule's current session. The class is
                // always version management here, and DataSync.query overwrites it afterwards for
                // other modules.
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWVersionMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * Shared request body: only sendUpdateReq fills deviceList, and the other requests leave it
     * null.
     */
    static class VersionReqMsg extends BaseMsg {
        @Expose
        @SerializedName("device_list")
        List<DeviceIdInfo> deviceList;
    }

    /**
     * One request item, carrying only the device id, serialized as device_id.
     */
    static class DeviceIdInfo {
        @Expose
        @SerializedName("device_id")
        int deviceId;
    }

    @Override
    public void requestDeviceUpdate(List<Integer> deviceIds, IUpdateListener listener) {
        // Starting an update is a SET, like cancel; the two differ only in message name.
        sendUpdateReq(BwMsgClass.GWVersionMgmt.DEVICE_UPDATE_REQ, BwMsgConstant.MSG_TYPE_SET,
                deviceIds, listener);
    }

    @Override
    public void requestGwUpdate(IFirmwareUpdateListener listener) {
        sendFirmwareUpdateReq(BwMsgClass.GWVersionMgmt.GW_UPDATE_REQ, listener);
    }

    @Override
    public void requestHubUpdate(IFirmwareUpdateListener listener) {
        sendFirmwareUpdateReq(BwMsgClass.GWVersionMgmt.HUB_UPDATE_REQ, listener);
    }

    /**
     * 回复 {"update_state":n}
     */
    private void sendFirmwareUpdateReq(String msgName, final IFirmwareUpdateListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // Firmware requests carry no device list, and the gateway and hub requests differ only in
        // message name.
        VersionReqMsg msg = createMsg(msgName, BwMsgConstant.MSG_TYPE_SET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A reply without update_state yields 0, which IFirmwareUpdateListener lists as
                // already up to date; {} gives 0, {"update_state":1} gives 1.
                int state = reply.has("update_state") ? reply.get("update_state").getAsInt() : 0;
                listener.onUpdateState(state);
            }
        });
    }

    @Override
    public void updateGatewayData(final boolean force, final IDataUpdateListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        VersionReqMsg msg = createMsg(BwMsgClass.GWVersionMgmt.GATEWAY_DATA_VERSION, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // getDaoSession receives the listener; when it returns null this handler ends with
                // no further call.
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) {
                    return;
                }
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A missing cfg_ver counts as version 0.
                int cfgVer = reply.has("cfg_ver") ? reply.get("cfg_ver").getAsInt() : 0;
                // The stored version lives in the VERSION row keyed by CFG_VERSION_NAME, the same
                // key that finish writes.
                Version local = daoSession.getVersionDao().load(CFG_VERSION_NAME);
                // Sync is skipped only when not forced, a row exists and the versions match.
                // Stored 12 and reply 12 succeed at once; reply 13, force true, or no stored row
                // run the full sync.
                if (!force && local != null && local.getVersion() == cfgVer) {
                    listener.onDataUpdateSuccess();
                    return;
                }
                // DataSync carries the session, target version and listener through the
                // asynchronous steps, and only its finish writes the new version.
                new DataSync(daoSession, cfgVer, listener).syncDevices();
            }
        });
    }

    /**
     * 本地记录网关数据版本的 VERSION 行
     */
    private static final String CFG_VERSION_NAME = "cfg_ver";

    /**
     * 依次查询各类数据并写入数据库；某一步失败或超时即结束，不记录新版本
     */
    private class DataSync {
        private final DaoSession daoSession;
        /**
         * Version taken from the gateway reply, written only once every step has succeeded.
         */
        private final int cfgVer;
        private final IDataUpdateListener listener;

        DataSync(DaoSession daoSession, int cfgVer, IDataUpdateListener listener) {
            this.daoSession = daoSession;
            this.cfgVer = cfgVer;
            this.listener = listener;
        }

        /**
         * First step. The returned device list is not used here: success moves on to rooms, while
         * a failure or timeout is passed on and ends the chain with the old version kept.
         */
        void syncDevices() {
            listener.onDataUpdate("正在同步设备数据···");
            // 设备模块的查询会替换本地设备表
            DeviceModule.getInstance().getAllDevice(new IDeviceQueryListener() {
                @Override
                public void onDeviceList(List<Device> devices) {
                    // Rooms follow devices and zones come last, so syncZones can look up the
                    // freshly replaced device rows.
                    syncRooms();
                }

                @Override
                public void onFailed(String errMsg) {
                    listener.onFailed(errMsg);
                }

                @Override
                public void onTimeout(String msg) {
                    listener.onTimeout(msg);
                }
            });
        }

        void syncRooms() {
            listener.onDataUpdate("正在同步房间数据···");
            // query fetches room_list, and the next step starts only from inside onList.
            query(BwMsgClass.GWRoomMgmt.CLASS_NAME, BwMsgClass.GWRoomMgmt.ROOM_QUERY, "room_list", new ListHandler() {
                @Override
                public void onList(JsonArray list) {
                    final List<Room> rooms = GlobalGson.GSON.fromJson(list, new TypeToken<List<Room>>() {
                    }.getType());
                    // Clearing, inserting and pruning run in one transaction, so the room tables
                    // are not left half-replaced if a write throws.
                    daoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            daoSession.getRoomDao().deleteAll();
                            daoSession.getRoomDao().insertOrReplaceInTx(rooms);
                            // 排序表中去掉已不存在的房间
                            List<Integer> ids = new ArrayList<>();
                            for (Room room : rooms) {
                                ids.add(room.getRoomId());
                            }
                            // Room sort rows whose room id is not in the new list are deleted;
                            // with rooms 1 and 2 returned and sort rows 1, 2 and 5, the row for 5
                            // is removed.
                            daoSession.getRoomSortDao().deleteInTx(daoSession.getRoomSortDao().queryBuilder()
                                    .where(RoomSortDao.Properties.RoomId.notIn(ids)).list());
                        }
                    });
                    syncScenes();
                }
            });
        }

        void syncScenes() {
            listener.onDataUpdate("正在同步场景数据···");
            query(BwMsgClass.GWSceneMgmt.CLASS_NAME, BwMsgClass.GWSceneMgmt.SCENE_QUERY, "scene_list", new ListHandler() {
                @Override
                public void onList(JsonArray list) {
                    // Both scene tables are emptied first so that dealEach rebuilds them only from
                    // the gateway's list; scenes the gateway lacks disappear locally.
                    daoSession.getSceneDao().deleteAll();
                    daoSession.getSceneInstructDao().deleteAll();
                    // 每个场景按 scene_add 上报的处理写入（含其指令）
                    dealEach(BwMsgClass.GWSceneMgmt.CLASS_NAME, BwMsgClass.GWSceneMgmt.SCENE_ADD, "scene", list);
                    syncTimers();
                }
            });
        }

        void syncTimers() {
            listener.onDataUpdate("正在同步定时数据···");
            query(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_QUERY, "timer_list", new ListHandler() {
                @Override
                public void onList(JsonArray list) {
                    // Same pattern as scenes: clear timers and their instructions, then replay
                    // each timer as a timer add report.
                    daoSession.getTimerDao().deleteAll();
                    daoSession.getTimerInstructDao().deleteAll();
                    dealEach(BwMsgClass.GWTimerMgmt.CLASS_NAME, BwMsgClass.GWTimerMgmt.TIMER_ADD, "timer", list);
                    syncLinkages();
                }
            });
        }

        void syncLinkages() {
            listener.onDataUpdate("正在同步联动数据···");
            query(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_QUERY, "linkage_list", new ListHandler() {
                @Override
                public void onList(JsonArray list) {
                    // All four linkage tables are cleared before the linkages are replayed as add
                    // reports.
                    daoSession.getLinkageDao().deleteAll();
                    daoSession.getLinkageConditionDao().deleteAll();
                    daoSession.getLinkageResultDao().deleteAll();
                    daoSession.getLinkageTimerDao().deleteAll();
                    dealEach(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_ADD, "linkage", list);
                    syncZones();
                }
            });
        }

        void syncZones() {
            listener.onDataUpdate("正在同步防区数据···");
            query(BwMsgClass.GWZoneMgmt.CLASS_NAME, BwMsgClass.GWZoneMgmt.ZONE_QUERY, "zone_list", new ListHandler() {
                @Override
                public void onList(JsonArray list) {
                    final List<Zone> zones = GlobalGson.GSON.fromJson(list, new TypeToken<List<Zone>>() {
                    }.getType());
                    final List<ZoneSensor> sensors = new ArrayList<>();
                    DeviceDao deviceDao = daoSession.getDeviceDao();
                    // Flattens every zone's sensors into one list; a zone with a null sensor list
                    // contributes none.
                    for (Zone zone : zones) {
                        List<ZoneSensor> zoneSensors = zone.getZoneSensorList();
                        if (zoneSensors == null) {
                            continue;
                        }
                        for (ZoneSensor sensor : zoneSensors) {
                            // Each sensor is given its zone's id because sensors are stored in
                            // their own table.
                            sensor.setZoneId(zone.getZoneId());
                            // unique() finds the sensor's device in the table filled by
                            // syncDevices; greenDAO throws if more than one row matches.
                            Device device = deviceDao.queryBuilder()
                                    .where(DeviceDao.Properties.DeviceId.eq(sensor.getDeviceId()))
                                    .unique();
                            // A sensor with no matching device is still stored, just without
                            // device info or name.
                            if (device != null) {
                                sensor.setDeviceInfo(device);
                                sensor.setSensorName(device.getDeviceName());
                            }
                            sensors.add(sensor);
                        }
                    }
                    // Zones and sensors are replaced together in one transaction.
                    daoSession.runInTx(new Runnable() {
                        @Override
                        public void run() {
                            daoSession.getZoneDao().deleteAll();
                            daoSession.getZoneSensorDao().deleteAll();
                            daoSession.getZoneDao().insertOrReplaceInTx(zones);
                            daoSession.getZoneSensorDao().insertOrReplaceInTx(sensors);
                        }
                    });
                    // The cache receives the same zone list after the database write.
                    ZoneCache.getInstance().cacheZoneList(zones);
                    // Zones are the last step, and only reaching this point records the version.
                    finish();
                }
            });
        }

        void finish() {
            Version version = new Version();
            version.setName(CFG_VERSION_NAME);
            version.setVersion(cfgVer);
            // insertOrReplace on the name key keeps a single cfg_ver row, which the next
            // updateGatewayData compares against.
            daoSession.getVersionDao().insertOrReplace(version);
            // Success is reported after the version is stored, so an immediate non-forced call
            // with the same cfg_ver returns at once.
            listener.onDataUpdateSuccess();
        }

        /**
         * 列表中的每一项包成 {"key":item}，交给 ReportMsgHandler 按添加上报处理
         */
        private void dealEach(String msgClass, String msgName, String key, JsonArray list) {
            // With key "scene", an element {...} becomes {"scene":{...}} and is passed as a
            // string, as if the gateway had reported that add; an empty list calls nothing.
            for (JsonElement element : list) {
                JsonObject body = new JsonObject();
                body.add(key, element);
                ReportMsgHandler.dealMsg(msgClass, msgName, body.toString());
            }
        }

        private void query(String msgClass, String msgName, final String listKey, final ListHandler handler) {
            VersionReqMsg msg = createMsg(msgName, BwMsgConstant.MSG_TYPE_GET);
            // createMsg sets the version class; this overwrites it with the target module's class,
            // so each room, scene, timer, linkage and zone query reaches its own module while
            // keeping the token and addressing.
            msg.setMsgClass(msgClass);
            BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
                @Override
                protected void onSuccessData(String data) {
                    JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                    // A missing or non-array list key becomes an empty array, so the step still
                    // runs: its tables are cleared, nothing is inserted, and the chain continues.
                    JsonArray list = reply.has(listKey) && reply.get(listKey).isJsonArray()
                            ? reply.getAsJsonArray(listKey) : new JsonArray();
                    handler.onList(list);
                }
            });
        }
    }

    /**
     * Callback for one DataSync step, given the list taken from the reply.
     */
    private interface ListHandler {
        void onList(JsonArray list);
    }
}
