/*
 * Runs the two zone operations against the gateway. Each one returns early when userNoLoginGateway
 * is true, and otherwise builds a request with createZoneMsg and sends it through
 * BwConnectionManager. A query reply replaces the stored zones and sensors in one database
 * transaction, fills ZoneCache and hands the sorted list to the listener. A switch reply passes
 * the request body to ReportMsgHandler as a zone_switch report before the listener is told.
 */
package com.fentezo.baselib.functionmodule.zone;

import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneQueryListener;
import com.fentezo.baselib.functionmodule.zone.listener.IZoneSwitchListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 防区模块实现：查询和切换请求发给网关，成功后更新本地数据库和防区缓存
 */
public class ZoneModuleImpl extends BaseModule implements IZoneModule {

    @Override
    public void getAllZone(final IZoneQueryListener listener) {
        // When this returns true nothing is sent and onZoneList is never called.
        if (userNoLoginGateway(listener)) {
            return;
        }
        ZoneReqMsg msg = createZoneMsg(BwMsgClass.GWZoneMgmt.ZONE_QUERY, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // With no DaoSession the reply is dropped here: nothing is stored, cached or
                // passed to onZoneList.
                final DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) {
                    return;
                }
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A reply without a zone_list array counts as an empty list, and that still clears
                // both tables below.
                JsonArray list = reply.has("zone_list") && reply.get("zone_list").isJsonArray()
                        ? reply.getAsJsonArray("zone_list") : new JsonArray();
                final List<Zone> zones = GlobalGson.GSON.fromJson(list, new TypeToken<List<Zone>>() {
                }.getType());
                // Sorts ascending by zone id, so ids 3, 1, 2 become 1, 2, 3. Integer.compare
                // avoids the overflow that a subtraction could hit.
                Collections.sort(zones, new Comparator<Zone>() {
                    @Override
                    public int compare(Zone o1, Zone o2) {
                        return Integer.compare(o1.getZoneId(), o2.getZoneId());
                    }
                });
                // 传感器带上设备信息和设备名称，与同步数据时一致
                final List<ZoneSensor> sensors = new ArrayList<>();
                DeviceDao deviceDao = daoSession.getDeviceDao();
                for (Zone zone : zones) {
                    List<ZoneSensor> zoneSensors = zone.getZoneSensorList();
                    if (zoneSensors == null) {
                        continue;
                    }
                    for (ZoneSensor sensor : zoneSensors) {
                        // Sensors arrive nested inside their zone, so each one is tagged with its
                        // parent zone id before it is stored flat in the sensor table.
                        sensor.setZoneId(zone.getZoneId());
                        // The lookup is by DEVICE_ID, the DEVICE primary key, so unique() sees at
                        // most one row and gives null for an unknown device.
                        Device device = deviceDao.queryBuilder()
                                .where(DeviceDao.Properties.DeviceId.eq(sensor.getDeviceId()))
                                .unique();
                        // A sensor with no matching device is still kept, without device info or a
                        // device-derived name.
                        if (device != null) {
                            sensor.setDeviceInfo(device);
                            sensor.setSensorName(device.getDeviceName());
                        }
                        sensors.add(sensor);
                    }
                }
                // Deletes and then inserts inside one transaction. The tables are replaced as a
                // whole, and a throw inside run() rolls both back, so zones and sensors are not
                // left half replaced.
                daoSession.runInTx(new Runnable() {
                    @Override
                    public void run() {
                        daoSession.getZoneDao().deleteAll();
                        daoSession.getZoneSensorDao().deleteAll();
                        daoSession.getZoneDao().insertOrReplaceInTx(zones);
                        daoSession.getZoneSensorDao().insertOrReplaceInTx(sensors);
                    }
                });
                // The cache is filled after the write and before the listener runs, so code in
                // onZoneList can read the updated cache.
                ZoneCache.getInstance().cacheZoneList(zones);
                listener.onZoneList(zones);
            }
        });
    }

    @Override
    public void switchZone(final int zoneId, final IZoneSwitchListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // A SET of ZONE_SWITCH whose zone object carries only zone_id.
        ZoneReqMsg msg = createZoneMsg(BwMsgClass.GWZoneMgmt.ZONE_SWITCH, BwMsgConstant.MSG_TYPE_SET);
        msg.zone = new JsonObject();
        msg.zone.addProperty("zone_id", zoneId);
        // Serialized before sendMsg is called, so the success handler reuses the request's own
        // JSON as the report body.
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 zone_switch 上报同形：{"zone":{"zone_id":..}}，缓存和数据库中只有该防区布防
                ReportMsgHandler.dealMsg(BwMsgClass.GWZoneMgmt.CLASS_NAME, BwMsgClass.GWZoneMgmt.ZONE_SWITCH, body);
                // Called only after dealMsg returns, with the zoneId the caller asked for rather
                // than a value read from the reply.
                listener.onZoneSwitch(zoneId);
            }
        });
    }

    /**
     * Fills the fields shared by both requests from BaseModule state: the current user as sender,
     * the gateway MAC as receiver, the server token, and the zone-management class. Only the
     * message name and type vary between calls.
     */
    private ZoneReqMsg createZoneMsg(final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<ZoneReqMsg>() {
            @Override
            protected ZoneReqMsg createDetailMsg() {
                ZoneReqMsg msg = new ZoneReqMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWZoneMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * 防区请求：{"zone":{"zone_id":..}}
     */
    static class ZoneReqMsg extends BaseMsg {
        /**
         * Stays null for a query; switchZone sets it to an object that holds zone_id.
         */
        @Expose
        @SerializedName("zone")
        JsonObject zone;
    }
}
