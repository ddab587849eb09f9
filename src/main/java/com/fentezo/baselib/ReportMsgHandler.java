/*
 * Mirrors change reports from the gateway into the local database and into in-memory caches, keyed
 * by a module string, an action string and a JSON body. dealMsg picks a module handler, and that
 * handler picks an action handler. Most handlers get their DaoSession from getDaoSession, which
 * needs both the current user and the gateway MAC from Config, and they drop the message when
 * either is missing. Bodies are either mapped to message beans through GlobalGson or read as
 * org.json or Gson trees. Deletes and edits find rows by business id (deviceId, sceneId, timerId
 * and so on). They also rewrite or remove the child rows that share that id, and they update or
 * clear ZoneCache, DeviceStatusCache, DeviceRssiCache and BwMsgCountCache as needed.
 */
package com.fentezo.baselib;

import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.beans.DeviceSort;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.beans.LinkageSort;
import com.fentezo.baselib.beans.LinkageTimer;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.RoomDeviceSort;
import com.fentezo.baselib.beans.RoomSort;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.beans.SceneSort;
import com.fentezo.baselib.beans.Timer;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.baselib.beans.TimerSort;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.beans.ZoneSensor;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.functionmodule.device.message.common.DevEditMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevAddChildRespMsg;
import com.fentezo.baselib.functionmodule.device.message.resp.DevQueryRespMsg;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceEditInfo;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.functionmodule.room.message.common.DeleteRoom;
import com.fentezo.baselib.functionmodule.room.message.common.EditRoom;
import com.fentezo.baselib.functionmodule.room.message.common.RoomDelMsg;
import com.fentezo.baselib.functionmodule.room.message.common.RoomEditMsg;
import com.fentezo.baselib.functionmodule.room.message.resp.RoomCreateRespMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageDelMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.common.LinkageEditMsg;
import com.fentezo.baselib.functionmodule.smart.linkage.message.resp.LinkageAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneDelMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.common.SceneEditMsg;
import com.fentezo.baselib.functionmodule.smart.scene.message.resp.SceneAddRespMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerDelMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.common.TimerEditMsg;
import com.fentezo.baselib.functionmodule.smart.timer.message.resp.TimerAddRespMsg;
import com.fentezo.baselib.functionmodule.zone.message.common.ZoneEditMsg;
import com.fentezo.baselib.functionmodule.zone.message.response.ZoneSwitchRespMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceControlCmdDao;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.DeviceSortDao;
import com.fentezo.baselib.greendao.GatewayDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.LinkageSortDao;
import com.fentezo.baselib.greendao.LinkageTimerDao;
import com.fentezo.baselib.greendao.RoomDao;
import com.fentezo.baselib.greendao.RoomDeviceSortDao;
import com.fentezo.baselib.greendao.RoomSortDao;
import com.fentezo.baselib.greendao.SceneDao;
import com.fentezo.baselib.greendao.SceneInstructDao;
import com.fentezo.baselib.greendao.SceneSortDao;
import com.fentezo.baselib.greendao.TimerDao;
import com.fentezo.baselib.greendao.TimerInstructDao;
import com.fentezo.baselib.greendao.TimerSortDao;
import com.fentezo.baselib.greendao.ZoneDao;
import com.fentezo.baselib.greendao.ZoneSensorDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.message.report.DeviceInfoReportMsg;
import com.fentezo.baselib.message.report.DeviceReportMsg;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no fields and only static methods, so all state it touches lives in Config, the database
 * sessions and the cache singletons.
 */
public class ReportMsgHandler {

    /**
     * Entry point for one report. Both module and action must be non-null, because a switch on a
     * null String throws NullPointerException. A module that matches no case is dropped without
     * any effect.
     */
    public static void dealMsg(String module, String action, String body) {
        switch (module) {
            case "device_mgmt":
                dealDeviceMsg(action, body);
                break;
            case "room_mgmt":
                dealRoomMsg(action, body);
                break;
            case "scene_mgmt":
                dealSceneMsg(action, body);
                break;
            case "timer_mgmt":
                dealTimerMsg(action, body);
                break;
            case "linkage_mgmt":
                dealLinkageMsg(action, body);
                break;
            case "control_mgmt":
                dealControlMsg(action, body);
                break;
            // "msg_mgmt" reports only bump unread counters; nothing in the database is written for
            // them.
            case "msg_mgmt":
                dealBwPushMsg(action, body);
                break;
            case "zone_mgmt":
                dealZoneMsg(action, body);
                break;
            case "gateway_mgmt":
                dealGateMsg(action, body);
                break;
        }
    }

    /**
     * Call it to handle gateway message. Messages involved: "gw_alias_set"
     *
     * @param action gateway action
     * @param body   gateway message body
     */
    private static void dealGateMsg(String action, String body) {
        // Only "gw_alias_set" is handled; any other gateway action is ignored.
        switch (action) {
            case "gw_alias_set":
                onGatewayNameChange(body);
                break;
        }
    }

    /**
     * Call it to handle gateway name change event. It will update local database and config
     *
     * @param body message body
     */
    private static void onGatewayNameChange(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optJSONObject returns null when "gateway" is missing or is not an object, so such a
            // report changes nothing.
            JSONObject gatewayObject = jsonObject.optJSONObject("gateway");
            if (gatewayObject == null) {
                return;
            }
            // optString yields "" for a missing alias, and the isEmpty check rejects it, so a
            // report can never blank out the gateway name.
            String alias = gatewayObject.optString("alias");
            if (TextUtils.isEmpty(alias)) {
                return;
            }
            // Gateway rows are read from the base session, not from the per-user, per-gateway
            // session that getDaoSession returns. The row is matched on UserTel, Mac and
            // DeviceType 0.
            DaoSession baseDaoSession = DbManager.getInstance().getBaseDaoSession();
            GatewayDao gatewayDao = baseDaoSession.getGatewayDao();
            String user = getCurrentUser();
            String mac = getGatewayMac();
            Gateway gateway = gatewayDao.queryBuilder()
                    .where(GatewayDao.Properties.UserTel.eq(user),
                            GatewayDao.Properties.Mac.eq(mac),
                            GatewayDao.Properties.DeviceType.eq(0))
                    .unique();
            // When no row matches, the database is left as is, but the alias is still written into
            // Config below.
            if (gateway != null) {
                gateway.setDeviceName(alias);
                gatewayDao.insertOrReplaceInTx(gateway);
            }

            // The Config update does not depend on the database result, so the in-memory gateway
            // alias follows every valid report.
            Config config = Config.getInstance();
            Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
            if (gatewayInfo != null) {
                gatewayInfo.setGateAlias(alias);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Call it to handle zone's messages. Messages involved:
     * "zone_edit"; "zone_switch"
     *
     * @param action zone action
     * @param body   zone message body
     */
    private static void dealZoneMsg(String action, String body) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        switch (action) {
            case "zone_edit":
                // dealZoneEdit reads zone info from the bean without a null check, so a zone_edit
                // body must carry that part.
                ZoneEditMsg zoneEditMsg = GlobalGson.json2JavaBean(body, ZoneEditMsg.class);
                dealZoneEdit(daoSession, zoneEditMsg.getZoneInfo());
                break;
            case "zone_switch":
                ZoneSwitchRespMsg zoneSwitchRespMsg = GlobalGson.json2JavaBean(body, ZoneSwitchRespMsg.class);
                dealZoneSwitch(daoSession, zoneSwitchRespMsg.getZone());
                break;
        }
    }

    /**
     * Handle "zone_switch"
     *
     * @param daoSession database access handler
     * @param value      zone that had changed
     */
    private static void dealZoneSwitch(DaoSession daoSession, ZoneSwitchRespMsg.AimZone value) {
        // Exactly one zone can be on defence after a switch. For example, with cached zones 1, 2
        // and 3 and zoneId 2, zone 2 becomes true and zones 1 and 3 become false. If zoneId
        // matches none of them, all become false.
        int zoneId = value.getZoneId();
        List<Zone> cachedZone = ZoneCache.getInstance().getAllCachedZone();
        // The switch is applied only through the cached Zone objects. With no cache, the database
        // is not touched at all.
        if (cachedZone == null) {
            return;
        }
        for (Zone zone : cachedZone) {
            if (zone.getZoneId() == zoneId) {
                zone.setOnDefence(true);
            } else {
                zone.setOnDefence(false);
            }
        }
        // Writes the cached objects back in one transaction. The cache and the Zone table
        // therefore agree after a switch, as long as the cached objects still map to existing
        // rows.
        ZoneDao zoneDao = daoSession.getZoneDao();
        zoneDao.updateInTx(cachedZone);
    }

    /**
     * Handle "zone_edit"
     *
     * @param daoSession database access handler
     * @param zone       edited zone
     */
    private static void dealZoneEdit(DaoSession daoSession, ZoneEditMsg.ZoneInfo zone) {
        // zone must be non-null. Every lookup below uses its zoneId.
        int zoneId = zone.getZoneId();
        ZoneDao zoneDao = daoSession.getZoneDao();
        Zone zoneInDb = zoneDao.queryBuilder()
                .where(ZoneDao.Properties.ZoneId.eq(zoneId))
                .unique();
        // An edit for a zone that is not stored locally is ignored, and its sensor rows are left
        // untouched.
        if (zoneInDb == null) {
            return;
        }
        zoneInDb.setDelay(zone.getDelay());
        zoneInDb.setZoneName(zone.getZoneName());
        List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
        ZoneSensorDao zoneSensorDao = daoSession.getZoneSensorDao();
        // Sensors use replace-all. Every stored sensor row of the zone is deleted before the new
        // list is inserted, so a sensor missing from the message disappears. A null list leaves
        // the zone with no sensor rows.
        List<ZoneSensor> sensors = zoneSensorDao.queryBuilder()
                .where(ZoneSensorDao.Properties.ZoneId.eq(zoneId))
                .list();
        if (sensors != null) {
            zoneSensorDao.deleteInTx(sensors);
        }
        if (zoneSensorList != null) {
            DeviceDao deviceDao = daoSession.getDeviceDao();
            // Each incoming sensor is filled in with the local Device row and takes that device's
            // name. If the device is not stored, the sensor keeps the name it arrived with.
            for (ZoneSensor sensor : zoneSensorList) {
                int deviceId = sensor.getDeviceId();
                Device device = deviceDao.queryBuilder()
                        .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                        .unique();
                if (device != null) {
                    sensor.setDeviceInfo(device);
                    sensor.setSensorName(device.getDeviceName());
                }
                // Stamps the zone id on each sensor so that later queries by
                // ZoneSensorDao.Properties.ZoneId find the rows just inserted.
                sensor.setZoneId(zoneId);
            }
            zoneSensorDao.insertOrReplaceInTx(zoneSensorList);
        }

        // The cache entry gets the same sensor list that was written (possibly null) before the
        // zone row is updated. Readers of ZoneCache therefore see the new delay, name and sensors.
        zoneInDb.setZoneSensorList(zoneSensorList);
        ZoneCache.getInstance().updateCacheByZoneId(zoneId, zoneInDb);
        // update only persists the zone's own columns (delay and name); the sensors were already
        // written through zoneSensorDao.
        zoneDao.update(zoneInDb);
    }

    /**
     * Call it to handle linkage's messages. Messages involved:
     * "linkage_add"; "linkage_del"; "linkage_edit"
     *
     * @param action linkage action
     * @param body   linkage message body
     */
    private static void dealLinkageMsg(String action, String body) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        switch (action) {
            case "linkage_add":
                LinkageAddRespMsg linkageMsg = GlobalGson.json2JavaBean(body, LinkageAddRespMsg.class);
                // addLinkageInDb tolerates a null linkage. updateLinkageInDb on the edit path
                // reads its id right away, so it needs one.
                addLinkageInDb(daoSession, linkageMsg.getLinkage());
                break;
            case "linkage_del":
                LinkageDelMsg linkageDelMsg = GlobalGson.json2JavaBean(body, LinkageDelMsg.class);
                dealLinkageDel(daoSession, linkageDelMsg.getLinkageDelInfoList());
                break;
            case "linkage_edit":
                LinkageEditMsg linkageEditMsg = GlobalGson.json2JavaBean(body, LinkageEditMsg.class);
                updateLinkageInDb(daoSession, linkageEditMsg.getLinkage());
                break;
        }
    }

    /**
     * Handle "linkage_del" message
     *
     * @param daoSession database access handler
     * @param list       list of deleted linkage
     */
    private static void dealLinkageDel(DaoSession daoSession, List<LinkageDelMsg.LinkageDelInfo> list) {
        if (list == null) {
            return;
        }
        LinkageDao linkageDao = daoSession.getLinkageDao();
        LinkageSortDao linkageSortDao = daoSession.getLinkageSortDao();
        LinkageConditionDao linkageConditionDao = daoSession.getLinkageConditionDao();
        LinkageResultDao linkageResultDao = daoSession.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = daoSession.getLinkageTimerDao();

        // Each id triggers five separate lookups: linkage, conditions, results, timer and sort
        // record. Child rows are therefore removed even when the linkage row itself is already
        // gone.
        for (LinkageDelMsg.LinkageDelInfo delInfo : list) {
            int linkageId = delInfo.getLinkageId();
            Linkage linkage = linkageDao.queryBuilder()
                    .where(LinkageDao.Properties.LinkageId.eq(linkageId))
                    .unique();
            // unique() returns null when no row has this id, and every delete below is guarded the
            // same way, so deleting an unknown linkage is a no-op.
            if (linkage != null) {
                linkageDao.delete(linkage);
            }

            List<LinkageCondition> conditionList = linkageConditionDao.queryBuilder()
                    .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (conditionList != null) {
                linkageConditionDao.deleteInTx(conditionList);
            }

            List<LinkageResult> resultList = linkageResultDao.queryBuilder()
                    .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (resultList != null) {
                linkageResultDao.deleteInTx(resultList);
            }

            LinkageTimer timer = linkageTimerDao.queryBuilder()
                    .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId))
                    .unique();
            if (timer != null) {
                linkageTimerDao.delete(timer);
            }

            LinkageSort linkageSort = linkageSortDao.queryBuilder()
                    .where(LinkageSortDao.Properties.LinkageId.eq(linkageId))
                    .unique();
            if (linkageSort != null) {
                linkageSortDao.delete(linkageSort);
            }
        }
    }

    /**
     * Handle "linkage_add" message
     *
     * @param daoSession database access handler
     * @param linkage    linkage info
     */
    private static void addLinkageInDb(DaoSession daoSession, Linkage linkage) {
        if (linkage == null) {
            return;
        }
        // The id is read once and reused to stamp every child row, so that conditions, results and
        // the timer all point back at this linkage.
        int linkageId = linkage.getLinkageId();
        List<LinkageCondition> conditions = linkage.getConditions();
        List<LinkageResult> results = linkage.getResults();
        LinkageTimer timer = linkage.getLinkageTimer();

        LinkageDao linkageDao = daoSession.getLinkageDao();
        LinkageConditionDao linkageConditionDao = daoSession.getLinkageConditionDao();
        LinkageResultDao linkageResultDao = daoSession.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = daoSession.getLinkageTimerDao();
        //先插入建立联系的信息
        linkageDao.insertOrReplace(linkage);

        // Conditions are replaced only when the message carries a list. A null list keeps the
        // stored rows. An empty list clears them: with three stored conditions and an empty list,
        // all three are deleted and none are inserted.
        if (conditions != null) {
            List<LinkageCondition> conditionList = linkageConditionDao.queryBuilder()
                    .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (conditionList != null && conditionList.size() > 0) {
                linkageConditionDao.deleteInTx(conditionList);
            }

            List<LinkageCondition> linkageConditionList = linkage.getConditions();
            if (linkageConditionList != null) {
                for (LinkageCondition item : linkageConditionList) {
                    // Stamps each incoming condition with the linkage id, so that a later
                    // LinkageId query (as in dealLinkageDel) finds it.
                    item.setLinkageId(linkageId);
                }
                linkageConditionDao.insertOrReplaceInTx(linkageConditionList);
            }
        }

        // Results follow the same rule as conditions: null keeps them, and any list, even an empty
        // one, replaces them wholesale.
        if (results != null) {
            List<LinkageResult> resultList = linkageResultDao
                    .queryBuilder()
                    .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (resultList != null && resultList.size() > 0) {
                linkageResultDao.deleteInTx(resultList);
            }

            List<LinkageResult> linkageResultList = linkage.getResults();
            if (linkageResultList != null) {
                for (LinkageResult item : linkageResultList) {
                    item.setLinkageId(linkageId);
                }
                linkageResultDao.insertOrReplaceInTx(linkageResultList);
            }
        }

        // A linkage holds at most one timer row here. The stored one is deleted before the new one
        // is inserted, so the LinkageId lookup in dealLinkageDel stays unique.
        if (timer != null) {
            LinkageTimer linkageTimerInDb = linkageTimerDao
                    .queryBuilder()
                    .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId))
                    .unique();
            if (linkageTimerInDb != null) {
                linkageTimerDao.delete(linkageTimerInDb);
            }
            LinkageTimer linkageTimer = linkage.getLinkageTimer();
            if (linkageTimer != null) {
                linkageTimer.setLinkageId(linkageId);
                linkageTimerDao.insertOrReplace(linkageTimer);
            }
        }
    }

    /**
     * Handle "linkage_edit" message
     *
     * @param daoSession database access handler
     * @param linkage    linkage info
     */
    private static void updateLinkageInDb(DaoSession daoSession, Linkage linkage) {
        // linkage must be non-null. Unlike the add path, this method does no null check.
        int linkageId = linkage.getLinkageId();
        LinkageDao linkageDao = daoSession.getLinkageDao();
        LinkageConditionDao linkageConditionDao = daoSession.getLinkageConditionDao();
        LinkageResultDao linkageResultDao = daoSession.getLinkageResultDao();
        LinkageTimerDao linkageTimerDao = daoSession.getLinkageTimerDao();

        Linkage linkageInDb = linkageDao.queryBuilder()
                .where(LinkageDao.Properties.LinkageId.eq(linkageId))
                .unique();
        List<LinkageCondition> conditions = linkage.getConditions();
        List<LinkageResult> results = linkage.getResults();
        LinkageTimer timer = linkage.getLinkageTimer();

        // The header is patched only when the row exists. Empty strings and zero ints mean
        // "unchanged", so delay and timeMode can never be set back to 0 through an edit. For
        // example, name "" with delay 5 changes only the delay.
        if (linkageInDb != null) {
            String linkageName = linkage.getLinkageName();
            int delay = linkage.getDelay();
            String state = linkage.getState();
            int timeMode = linkage.getTimeMode();

            if (!TextUtils.isEmpty(linkageName)) {
                linkageInDb.setLinkageName(linkageName);
            }
            if (delay != 0) {
                linkageInDb.setDelay(delay);
            }
            if (!TextUtils.isEmpty(state)) {
                linkageInDb.setState(state);
            }
            if (timeMode != 0) {
                linkageInDb.setTimeMode(timeMode);
            }
            // Without a stored header nothing is created. The condition, result and timer blocks
            // below still run, so child rows can be written for a linkage with no header row.
            linkageDao.update(linkageInDb);
        }

        // Conditions, results and the timer are replaced exactly as in addLinkageInDb: null keeps
        // the stored rows, and a present value replaces them.
        if (conditions != null) {
            List<LinkageCondition> list = linkageConditionDao.queryBuilder()
                    .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (list != null && list.size() > 0) {
                linkageConditionDao.deleteInTx(list);
            }

            List<LinkageCondition> linkageConditionList = linkage.getConditions();
            if (linkageConditionList != null) {
                for (LinkageCondition item : linkageConditionList) {
                    item.setLinkageId(linkageId);
                }
                linkageConditionDao.insertOrReplaceInTx(linkageConditionList);
            }
        }

        if (results != null) {
            List<LinkageResult> list = linkageResultDao
                    .queryBuilder()
                    .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                    .list();
            if (list != null && list.size() > 0) {
                linkageResultDao.deleteInTx(list);
            }

            List<LinkageResult> linkageResultList = linkage.getResults();
            if (linkageResultList != null) {
                for (LinkageResult item : linkageResultList) {
                    item.setLinkageId(linkageId);
                }
                linkageResultDao.insertOrReplaceInTx(linkageResultList);
            }
        }

        if (timer != null) {
            LinkageTimer linkageTimerInDb = linkageTimerDao
                    .queryBuilder()
                    .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId))
                    .unique();
            if (linkageTimerInDb != null) {
                linkageTimerDao.delete(linkageTimerInDb);
            }

            LinkageTimer linkageTimer = linkage.getLinkageTimer();
            if (linkageTimer != null) {
                linkageTimer.setLinkageId(linkageId);
                linkageTimerDao.insertOrReplace(linkageTimer);
            }
        }
    }

    /**
     * Call it to handle timer's messages. Messages involved:
     * "timer_add"; "timer_del"; "timer_edit"
     *
     * @param action timer action
     * @param body   timer message body
     */
    private static void dealTimerMsg(String action, String body) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        switch (action) {
            case "timer_add":
                TimerAddRespMsg timerAddRespMsg = GlobalGson.json2JavaBean(body, TimerAddRespMsg.class);
                // dealTimerAdd reads the timer's id at once, so a timer_add body must carry a
                // timer.
                dealTimerAdd(daoSession, timerAddRespMsg.getTimer());
                break;
            case "timer_edit":
                TimerEditMsg timerEditMsg = GlobalGson.json2JavaBean(body, TimerEditMsg.class);
                dealTimerEdit(daoSession, timerEditMsg.getTimerEditInfo());
                break;
            case "timer_del":
                TimerDelMsg timerDelMsg = GlobalGson.json2JavaBean(body, TimerDelMsg.class);
                dealTimerDel(daoSession, timerDelMsg.getTimerDelInfoList());
                break;
        }

    }

    /**
     * Handle "timer_del" message
     *
     * @param daoSession      database access handler
     * @param timerDelInfoLit list of deleted timer
     */
    private static void dealTimerDel(DaoSession daoSession, List<TimerDelMsg.TimerDelInfo> timerDelInfoLit) {
        if (timerDelInfoLit == null) {
            return;
        }
        TimerDao timerDao = daoSession.getTimerDao();
        TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
        TimerSortDao timerSortDao = daoSession.getTimerSortDao();
        // For each id, the timer row, all its instruction rows and its sort record are removed.
        // Each lookup is independent, so leftovers go even when the timer row is missing.
        for (TimerDelMsg.TimerDelInfo delInfo : timerDelInfoLit) {

            int timerId = delInfo.getTimerId();

            Timer timerInDb = timerDao
                    .queryBuilder()
                    .where(TimerDao.Properties.TimerId.eq(timerId))
                    .unique();
            if (timerInDb != null) {
                timerDao.delete(timerInDb);
            }

            List<TimerInstruct> timerInstructList = timerInstructDao
                    .queryBuilder()
                    .where(TimerInstructDao.Properties.TimerId.eq(timerId))
                    .list();
            if (timerInstructList != null) {
                timerInstructDao.deleteInTx(timerInstructList);
            }

            TimerSort timerSort = timerSortDao
                    .queryBuilder()
                    .where(TimerSortDao.Properties.TimerId.eq(timerId))
                    .unique();
            if (timerSort != null) {
                timerSortDao.delete(timerSort);
            }
        }
    }

    /**
     * Handle "timer_edit" message
     *
     * @param daoSession       database access handler
     * @param timerEditInfoLit edited timer info
     */
    private static void dealTimerEdit(DaoSession daoSession, TimerEditMsg.TimerEditInfo timerEditInfoLit) {
        // timerEditInfoLit must be non-null; every lookup uses its timer id.
        int timerId = timerEditInfoLit.getTimerId();
        TimerDao timerDao = daoSession.getTimerDao();
        Timer timerInDb = timerDao
                .queryBuilder()
                .where(TimerDao.Properties.TimerId.eq(timerId))
                .unique();
        // Partial update with sentinel values: empty strings, type -1 and repeat 0 mean "keep".
        // Type 0 is therefore a real value while repeat 0 is not. For example, type 0, repeat 0
        // and name "Night" set the type to 0, keep the repeat and set the name.
        if (timerInDb != null) {
            String timerName = timerEditInfoLit.getTimerName();
            int type = timerEditInfoLit.getType();
            String date = timerEditInfoLit.getDate();
            String time = timerEditInfoLit.getTime();
            int repeat = timerEditInfoLit.getRepeat();
            String state = timerEditInfoLit.getState();
            if (!TextUtils.isEmpty(timerName)) {
                timerInDb.setTimerName(timerEditInfoLit.getTimerName());
            }
            if (type != -1) {
                timerInDb.setType(timerEditInfoLit.getType());
            }
            if (!TextUtils.isEmpty(date)) {
                timerInDb.setDate(timerEditInfoLit.getDate());
            }
            if (!TextUtils.isEmpty(time)) {
                timerInDb.setTime(timerEditInfoLit.getTime());
            }
            if (repeat != 0) {
                timerInDb.setRepeat(timerEditInfoLit.getRepeat());
            }
            if (!TextUtils.isEmpty(state)) {
                timerInDb.setState(timerEditInfoLit.getState());
            }
            timerDao.update(timerInDb);
        }

        // Instructions are replaced only when the edit carries a list, even if the timer row
        // itself was not found above. A null list keeps the stored instructions.
        List<TimerInstruct> instructList = timerEditInfoLit.getTimerInstructList();
        if (instructList != null) {
            for (TimerInstruct instruct : instructList) {
                // Stamping happens before the insert, so the new rows are found by the TimerId
                // query the next time this timer is edited or deleted.
                instruct.setTimerId(timerId);
            }
            TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
            List<TimerInstruct> timerInstructList = timerInstructDao
                    .queryBuilder()
                    .where(TimerInstructDao.Properties.TimerId.eq(timerId))
                    .list();
            if (timerInstructList != null) {
                timerInstructDao.deleteInTx(timerInstructList);
            }
            timerInstructDao.insertOrReplaceInTx(instructList);
        }
    }

    /**
     * Handle "timer_add" message
     *
     * @param daoSession database access handler
     * @param timer      timer info
     */
    private static void dealTimerAdd(DaoSession daoSession, Timer timer) {
        // timer must be non-null. Its instructions are stamped with its id before anything is
        // written.
        int timerId = timer.getTimerId();
        List<TimerInstruct> timerInstructList = timer.getTimerInstructList();
        if (timerInstructList != null) {
            for (TimerInstruct instruct : timerInstructList) {
                instruct.setTimerId(timerId);
            }
        }
        TimerDao timerDao = daoSession.getTimerDao();
        // insertOrReplace lets a repeated add overwrite the stored timer instead of failing on the
        // existing key.
        timerDao.insertOrReplace(timer);
        TimerInstructDao timerInstructDao = daoSession.getTimerInstructDao();
        // Old instructions are always deleted here, even when the message has none. A timer added
        // with a null list therefore ends up with no instructions, whereas dealTimerEdit keeps
        // them in that case.
        List<TimerInstruct> timerInstructListInDb = timerInstructDao
                .queryBuilder()
                .where(TimerInstructDao.Properties.TimerId.eq(timerId))
                .list();
        if (timerInstructListInDb != null) {
            timerInstructDao.deleteInTx(timerInstructListInDb);
        }
        if (timerInstructList != null) {
            timerInstructDao.insertOrReplaceInTx(timerInstructList);
        }
    }

    /**
     * Call it to handle room's messages. Messages involved:
     * "room_add"; "room_del"; "room_edit"
     *
     * @param action room action
     * @param body   room message body
     */
    private static void dealRoomMsg(String action, String body) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        // One RoomDao is shared by add and edit. Delete takes the whole session because it also
        // clears RoomSort rows.
        RoomDao roomDao = daoSession.getRoomDao();
        switch (action) {
            case "room_add":
                RoomCreateRespMsg roomCreateRespMsg = GlobalGson.json2JavaBean(body, RoomCreateRespMsg.class);
                dealRoomAdd(roomDao, roomCreateRespMsg.getRoom());
                break;
            case "room_del":
                RoomDelMsg roomDelMsg = GlobalGson.json2JavaBean(body, RoomDelMsg.class);
                dealRoomDel(daoSession, roomDelMsg.getDeleteRooms());
                break;
            case "room_edit":
                RoomEditMsg roomEditMsg = GlobalGson.json2JavaBean(body, RoomEditMsg.class);
                dealRoomEdit(roomDao, roomEditMsg.getEditRoom());
                break;
        }
    }

    /**
     * Handle "room_del" message
     *
     * @param daoSession      database access handler
     * @param deleteRoomLists list of deleted room
     */
    private static void dealRoomDel(DaoSession daoSession, List<DeleteRoom> deleteRoomLists) {
        if (deleteRoomLists == null) {
            return;
        }
        RoomDao roomDao = daoSession.getRoomDao();
        RoomSortDao roomSortDao = daoSession.getRoomSortDao();
        // Each id removes the room row and its RoomSort row. Devices and scenes that still carry
        // this roomId are not changed here.
        for (DeleteRoom deleteRoom : deleteRoomLists) {
            int roomId = deleteRoom.getRoomId();
            Room roomInDb = roomDao
                    .queryBuilder()
                    .where(RoomDao.Properties.RoomId.eq(roomId))
                    .unique();
            if (roomInDb != null) {
                roomDao.delete(roomInDb);
            }
            RoomSort roomSortInDb = roomSortDao
                    .queryBuilder()
                    .where(RoomSortDao.Properties.RoomId.eq(roomId))
                    .unique();
            if (roomSortInDb != null) {
                roomSortDao.delete(roomSortInDb);
            }
        }
    }

    /**
     * Handle "room_add" message
     *
     * @param roomDao database operation handler
     * @param room    added room
     */
    private static void dealRoomAdd(RoomDao roomDao, Room room) {
        // Writes the room as received, replacing any stored row with the same key. room must be
        // non-null.
        roomDao.insertOrReplace(room);
    }

    /**
     * Handle "room_edit" message
     *
     * @param roomDao      database access handler
     * @param editRoomList edited room
     */
    private static void dealRoomEdit(RoomDao roomDao, EditRoom editRoomList) {
        // A missing edit payload is ignored.
        if (editRoomList == null) {
            return;
        }
        int roomId = editRoomList.getRoomId();
        String roomName = editRoomList.getRoomName();
        Room roomInDb = roomDao
                .queryBuilder()
                .where(RoomDao.Properties.RoomId.eq(roomId))
                .unique();
        // Only the name is changed, and a null or empty roomName is written as is. An edit for a
        // room that is not stored is dropped rather than created.
        if (roomInDb != null) {
            roomInDb.setRoomName(roomName);
            roomDao.insertOrReplaceInTx(roomInDb);
        }
    }

    /**
     * Call it to handle scene's messages. Messages involved:
     * "scene_add"; "scene_del"; "scene_edit"; "scene_dev_add_report"
     *
     * @param action scene action
     * @param body   scene message body
     */
    private static void dealSceneMsg(String action, String body) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        switch (action) {
            case "scene_add":
                SceneAddRespMsg sceneAddRespMsg = GlobalGson.json2JavaBean(body, SceneAddRespMsg.class);
                dealSceneAdd(daoSession, sceneAddRespMsg.getScene());
                break;
            case "scene_del":
                SceneDelMsg sceneDelMsg = GlobalGson.json2JavaBean(body, SceneDelMsg.class);
                dealSceneDel(daoSession, sceneDelMsg.getDelInfoList());
                break;
            case "scene_edit":
                SceneEditMsg sceneEditMsg = GlobalGson.json2JavaBean(body, SceneEditMsg.class);
                dealSceneEdit(daoSession, sceneEditMsg.getSceneEditInfo());
                break;
            case "scene_dev_add_report":

                break;
        }
    }

    /**
     * Handle "scene_del" message
     *
     * @param daoSession      database access handler
     * @param deleteSceneList list of deleted scene
     */
    private static void dealSceneDel(DaoSession daoSession, List<SceneDelMsg.SceneDelInfo> deleteSceneList) {
        if (deleteSceneList == null) {
            return;
        }
        SceneDao sceneDao = daoSession.getSceneDao();
        DeviceDao deviceDao = daoSession.getDeviceDao();
        SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
        SceneSortDao sceneSortDao = daoSession.getSceneSortDao();
        // Each id removes the scene, its instructions and its sort record. The scene's bound
        // device can only be found through the stored scene row.
        for (SceneDelMsg.SceneDelInfo sceneDelInfo : deleteSceneList) {
            int sceneId = sceneDelInfo.getSceneId();
            Scene scene = sceneDao
                    .queryBuilder()
                    .where(SceneDao.Properties.SceneId.eq(sceneId))
                    .unique();
            if (scene != null) {
                sceneDao.delete(scene);
                // 判断需要删除的场景是否ID是否等于-1，不等于的话就在数据库中把对应的设备删除
                int sceneDeviceId = scene.getSceneDeviceId();
                if (sceneDeviceId != -1) {
                    Device sceneDevice = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(sceneDeviceId)).unique();
                    if (sceneDevice != null) {
                        deviceDao.delete(sceneDevice);
                    }
                }
            }

            // Instructions and the sort record are removed whether or not the scene row existed,
            // so orphans are cleared too.
            List<SceneInstruct> sceneInstructList = sceneInstructDao
                    .queryBuilder()
                    .where(SceneInstructDao.Properties.SceneId.eq(sceneId))
                    .list();
            if (sceneInstructList != null) {
                sceneInstructDao.deleteInTx(sceneInstructList);
            }

            SceneSort sceneSort = sceneSortDao
                    .queryBuilder()
                    .where(SceneSortDao.Properties.SceneId.eq(sceneId))
                    .unique();
            if (sceneSort != null) {
                sceneSortDao.delete(sceneSort);
            }
        }
    }

    /**
     * Handle "scene_edit" message
     *
     * @param daoSession    database access handler
     * @param sceneEditInfo edited scene info
     */
    private static void dealSceneEdit(DaoSession daoSession, SceneEditMsg.SceneEditInfo sceneEditInfo) {
        // sceneEditInfo must be non-null; both the header patch and the instruction rewrite use
        // its sceneId.
        int sceneId = sceneEditInfo.getSceneId();
        SceneDao sceneDao = daoSession.getSceneDao();
        Scene sceneInDb = sceneDao
                .queryBuilder()
                .where(SceneDao.Properties.SceneId.eq(sceneId))
                .unique();
        // Partial update: an empty name, roomId -1, delay 0 and pictureId 0 mean "keep". Room 0
        // can be assigned, but delay and picture can never be set to 0 through an edit.
        if (sceneInDb != null) {
            String sceneName = sceneEditInfo.getSceneName();
            int roomId = sceneEditInfo.getRoomId();
            int delay = sceneEditInfo.getDelay();
            int pictureId = sceneEditInfo.getPictureId();
            if (!TextUtils.isEmpty(sceneName)) {
                sceneInDb.setSceneName(sceneEditInfo.getSceneName());
            }
            if (roomId != -1) {
                sceneInDb.setRoomId(sceneEditInfo.getRoomId());
            }
            if (delay != 0) {
                sceneInDb.setDelay(sceneEditInfo.getDelay());
            }
            if (pictureId != 0) {
                sceneInDb.setPictureId(sceneEditInfo.getPictureId());
            }
            // save is used on a row loaded from this DAO, so it updates that row rather than
            // inserting a new one.
            sceneDao.save(sceneInDb);
        }

        // Instructions are replaced only when the edit carries a list, even if the scene row was
        // not found. Each one is stamped with the scene id first.
        List<SceneInstruct> instructList = sceneEditInfo.getInstructs();
        if (instructList != null) {
            for (SceneInstruct instruct : instructList) {
                instruct.setSceneId(sceneId);
            }
            SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
            List<SceneInstruct> sceneInstructList = sceneInstructDao
                    .queryBuilder()
                    .where(SceneInstructDao.Properties.SceneId.eq(sceneId))
                    .list();
            if (sceneInstructList != null) {
                sceneInstructDao.deleteInTx(sceneInstructList);
            }
            if (instructList != null) {
                sceneInstructDao.insertOrReplaceInTx(instructList);
            }
        }
    }

    /**
     * Handle "scene_add" message
     *
     * @param daoSession database access handler
     * @param scene      new scene need to store
     */
    private static void dealSceneAdd(DaoSession daoSession, Scene scene) {
        // scene must be non-null. The scene is stored before its instructions so that the id read
        // next matches the stored row.
        SceneDao sceneDao = daoSession.getSceneDao();
        sceneDao.insertOrReplace(scene);
        int sceneId = scene.getSceneId();
        List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
        if (sceneInstructList != null) {
            for (SceneInstruct instruct : sceneInstructList) {
                instruct.setSceneId(sceneId);
            }
        }
        SceneInstructDao sceneInstructDao = daoSession.getSceneInstructDao();
        List<SceneInstruct> instructList = sceneInstructDao
                .queryBuilder()
                .where(SceneInstructDao.Properties.SceneId.eq(sceneId))
                .list();
        // Stored instructions are always cleared. A scene added without an instruction list
        // therefore ends up with none, matching dealTimerAdd.
        if (instructList != null) {
            sceneInstructDao.deleteInTx(instructList);
        }
        if (sceneInstructList != null) {
            sceneInstructDao.insertOrReplaceInTx(sceneInstructList);
        }
    }

    /**
     * Dealing fentezo push message. Increases the unread count of the reported record type
     *
     * @param action action
     * @param body   message body
     */
    private static void dealBwPushMsg(String action, String body) {
        // Only "msg_report" is counted; other actions are ignored.
        if ("msg_report".equals(action)) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                // getJSONObject throws JSONException when "message" is absent, and the catch below
                // handles it. A missing type gives "", which matches no case.
                String type = jsonObject.getJSONObject("message").optString("type");
                BwMsgCountCache msgCountCache = BwMsgCountCache.getInstance();
                // Each known record type raises its own counter by one. For example, two
                // alarm_record reports take the alarm count from 0 to 2, while door and event
                // counts stay as they were.
                switch (type) {
                    case "alarm_record":
                        msgCountCache.setAlarmUnreadCount(msgCountCache.getAlarmUnreadCount() + 1);
                        break;
                    case "door_record":
                        msgCountCache.setDoorUnreadCount(msgCountCache.getDoorUnreadCount() + 1);
                        break;
                    case "event_record":
                        msgCountCache.setEventUnreadCount(msgCountCache.getEventUnreadCount() + 1);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Call it to handle control's messages. Messages involved:
     * "device_state_report"
     *
     * @param action action
     * @param body   message body
     */
    private static void dealControlMsg(String action, String body) {
        switch (action) {
            case "device_state_report":
                // The reporting device's status is cached under its own id and then under every
                // child returned by queryChildDeviceOfInterface. Every child is passed the same
                // DeviceStatusInfo instance.
                DeviceStatusReportMsg register = GlobalGson.json2JavaBean(body, DeviceStatusReportMsg.class);
                DeviceStatusInfo statusInfo = register.getStatusInfo();
                int deviceId = statusInfo.getDeviceId();
                DeviceStatusCache.getInstance().cacheDeviceStatus(deviceId, statusInfo);

                List<Device> devices = DeviceModule.getInstance().queryChildDeviceOfInterface(deviceId);
                if (devices == null) {
                    // Returning here has the same effect as break, because nothing follows the
                    // switch.
                    return;
                }
                for (Device device : devices) {
                    int id = device.getDeviceId();
                    DeviceStatusCache.getInstance().cacheDeviceStatus(id, statusInfo);
                }
                break;
        }
    }

    /**
     * Call it to handle device's messages. Messages involved:
     * "device_report"; "device_edit"; "device_query"; "device_del";
     * "device_add"; "dev_info_report"; "device_rssi_report"
     *
     * @param action action
     * @param body   message body
     */
    private static void dealDeviceMsg(String action, String body) {
        DaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return;
        }
        DeviceDao deviceDao = daoSession.getDeviceDao();

        // The body is parsed into a Gson tree up front for every action. A body that is not a JSON
        // object makes getAsJsonObject throw before any case runs.
        JsonObject bodyObject = JsonParser.parseString(body).getAsJsonObject();

        switch (action) {
            case "device_query":
                // device_query flattens the devices of every product into one list and stores them
                // in one transaction. productList, and each product's device list, must be
                // non-null.
                DevQueryRespMsg devQueryRespMsg = GlobalGson.GSON.fromJson(body, DevQueryRespMsg.class);
                List<DevQueryRespMsg.Product> productList = devQueryRespMsg.getProductList();
                List<Device> deviceList = new ArrayList<>();
                for (DevQueryRespMsg.Product product : productList) {
                    deviceList.addAll(product.getDeviceList());
                }
                insertDevice(deviceDao, deviceList);
                LogUtils.d("--------------- 插入数据库 dealDeviceMsg ----- ");
                // falls through to the device report handling
            case "device_report":
                // On the device_query path the same body is read again as a DeviceReportMsg. A
                // device is inserted only if the body also has the single-device field, which is
                // what the null check guards.
                DeviceReportMsg deviceReportMsg = GlobalGson.GSON.fromJson(body, DeviceReportMsg.class);
                Device newDevice = deviceReportMsg.getDevice();
                if (newDevice != null) {
                    insertNewDevice(deviceDao, newDevice);
                }
                break;
            case "dev_info_report":
                DeviceInfoReportMsg deviceInfoReport = GlobalGson.GSON.fromJson(body, DeviceInfoReportMsg.class);
                DeviceInfoReportMsg.DeviceMoreInfo deviceInfo = deviceInfoReport.getDeviceMoreInfo();
                // Uses the updateDevice overload that takes a DeviceDao and a DeviceMoreInfo; the
                // other overload binds smart panels.
                updateDevice(deviceDao, deviceInfo);
                break;
            // Edits that carry smart_panel_addr or smart_panel_key_type leave the database
            // unchanged; the presence of either key ends the handler.
            case "device_edit":
                if (bodyObject != null) {
                    JsonObject deviceJsonObject = bodyObject.get("device").getAsJsonObject();
                    if (deviceJsonObject != null) {
                        JsonElement smartPanelAddress = deviceJsonObject.get("smart_panel_addr");
                        JsonElement smartPanelType = deviceJsonObject.get("smart_panel_key_type");
                        if (smartPanelAddress != null || smartPanelType != null) {
                            return;
                        }
                    }
                }
                DevEditMsg devEditMsg = GlobalGson.json2JavaBean(body, DevEditMsg.class);
                dealDeviceEdit(daoSession, devEditMsg.getDeviceEditInfo());
                break;
            case "device_del":
                DevDelMsg devDelMsg = GlobalGson.json2JavaBean(body, DevDelMsg.class);
                dealDeviceDel(daoSession, devDelMsg.getDeviceIdentifyInfoList());
                break;
            // When the device has a sub_device_id array, each entry's device_id is bound to the
            // panel given by the outer device_id, and the handler returns without adding a child.
            // For example, device_id 10 with subs 21 and 22 sets smartPanelId 10 on devices 21 and
            // 22. Entries without device_id are skipped.
            case "device_add":
                if (bodyObject != null) {
                    JsonObject deviceJsonObject = bodyObject.get("device").getAsJsonObject();
                    if (deviceJsonObject != null) {
                        JsonElement subDeviceId = deviceJsonObject.get("sub_device_id");
                        int deviceId = deviceJsonObject.get("device_id").getAsInt();
                        if (subDeviceId != null) {
                            JsonArray jsonElements = subDeviceId.getAsJsonArray();
                            for (int i = 0; i < jsonElements.size(); i++) {
                                JsonObject contentObject = jsonElements.get(i).getAsJsonObject();
                                JsonElement idElement = contentObject.get("device_id");
                                if (idElement != null) {
                                    updateDevice(daoSession, deviceId, idElement.getAsInt());
                                }
                            }
                            return;
                        }
                    }
                }
                // Without a sub_device_id array, the body is treated as a report of a new child
                // device.
                DevAddChildRespMsg addChildRespMsg = GlobalGson.json2JavaBean(body, DevAddChildRespMsg.class);
                DevAddChildRespMsg.AddRespDevice respDevice = addChildRespMsg.getRespDevice();
                addChildDevice(deviceDao, respDevice);
                break;
            case "device_rssi_report":
                onRssiReport(body);
                break;
        }
    }

    /**
     * Call it to handle device's rssi. It will update {@link DeviceRssiCache}
     *
     * @param body message body
     */
    private static void onRssiReport(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            // A report without a "device" object is ignored.
            JSONObject deviceObject = jsonObject.optJSONObject("device");
            if (deviceObject == null) {
                return;
            }
            // Keys here are camelCase ("deviceId", "rssi"). A missing id becomes 0 and a missing
            // rssi becomes 100, and either value is still cached.
            int deviceId = deviceObject.optInt("deviceId");
            int rssi = deviceObject.optInt("rssi", 100);
            DeviceRssiCache.getInstance().cacheRssi(deviceId, rssi);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handle "device_add" message
     *
     * @param deviceDao  database access handler
     * @param respDevice added child device
     */
    private static void addChildDevice(DeviceDao deviceDao, DevAddChildRespMsg.AddRespDevice respDevice) {
        // Builds a fresh Device from the response instead of merging into a stored row.
        // insertOrReplace then overwrites any row with the same key, so columns not set here fall
        // back to the Device defaults.
        int parentId = respDevice.getParentId();
        Device device = new Device();
        device.setDeviceId(respDevice.getDeviceId());
        device.setProductType(respDevice.getProductType());
        device.setDeviceAttr(respDevice.getDeviceAttr());
        device.setDeviceName(respDevice.getDeviceName());
        device.setRoomId(respDevice.getRoomId());
        device.setCreateTime(respDevice.getCreateTime());
        // The response's OutAcId fills AcGWOutId and its AcExtId fills AcGwId.
        device.setAcGWOutId(respDevice.getOutAcId());
        device.setAcGwId(respDevice.getAcExtId());
        Device parent = deviceDao
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(parentId))
                .unique();
        // The product id is taken from the parent's stored row. If the parent is not stored
        // locally, the child is saved with no product id.
        if (parent != null) {
            device.setProductId(parent.getProductId());
        }
        deviceDao.insertOrReplace(device);
    }

    /**
     * Handle "device_del" message
     *
     * @param daoSession             database access handler
     * @param deviceIdentifyInfoList list of delete device
     */
    private static synchronized void dealDeviceDel(DaoSession daoSession, List<DeviceIdentifyInfo> deviceIdentifyInfoList) {
        // The method is static synchronized, so two delete batches run one after the other. The
        // other handlers here do not take this lock.
        if (deviceIdentifyInfoList == null) {
            return;
        }
        // 是否需要更新IAS防区的缓存
        boolean needUpdateZone = false;
        for (DeviceIdentifyInfo info : deviceIdentifyInfoList) {
            int deviceId = info.getDeviceId();
            // delSingDeviceById returns the deleted row, or null for an unknown id. For a null
            // result the type checks and the child cascade below are skipped, although its sort
            // records are still removed.
            Device singDeviceById = delSingDeviceById(daoSession, deviceId);
            if (singDeviceById == null) {
                continue;
            }
            // The zone cache is cleared at most once, after the loop, and only if at least one
            // deleted device was an IAS Zone.
            if ("IAS Zone".equals(singDeviceById.getProductType())) {
                needUpdateZone = true;
            }
            String deviceAttr = singDeviceById.getDeviceAttr();
            // 对于子设备类型的开关和空调外机，要另外处理一下
            if ("IR".equals(deviceAttr) || "Data Transport".equals(deviceAttr) || "AC gateway".equals(deviceAttr)) {
                // Children are found by the parent's product type and product id. Each child is
                // removed together with its sort records, but the cascade goes one level only, and
                // deleting a child does not set needUpdateZone.
                List<Device> devices = BwSDK.getDeviceModule().queryChildDeviceOfInterface(singDeviceById.getProductType(), singDeviceById.getProductId());
                if (devices == null) {
                    continue;
                }
                for (Device device : devices) {
                    delSingDeviceById(daoSession, device.getDeviceId());
                }
            }
        }
        if (needUpdateZone) {
            ZoneCache.getInstance().clearCache();
        }
    }

    /**
     * Delete a single device and its sort records by id
     */
    private static Device delSingDeviceById(DaoSession daoSession, int id) {
        // The device row, its DeviceSort row and its RoomDeviceSort row are looked up separately,
        // so sort rows are removed even when the device row is already gone.
        DeviceDao deviceDao = daoSession.getDeviceDao();
        DeviceSortDao deviceSortDao = daoSession.getDeviceSortDao();
        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();
        Device deviceInDb = deviceDao
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(id))
                .unique();
        if (deviceInDb != null) {
            deviceDao.delete(deviceInDb);
        }
        DeviceSort deviceSort = deviceSortDao
                .queryBuilder()
                .where(DeviceSortDao.Properties.DeviceId.eq(id))
                .unique();
        if (deviceSort != null) {
            deviceSortDao.delete(deviceSort);
        }

        RoomDeviceSort roomDeviceSort = roomDeviceSortDao
                .queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(id))
                .unique();
        if (roomDeviceSort != null) {
            roomDeviceSortDao.delete(roomDeviceSort);
        }
        // The returned entity was loaded before the delete, so callers can still read its product
        // type and attributes.
        return deviceInDb;
    }

    /**
     * Handle "device_edit" message
     *
     * @param daoSession     database access handler
     * @param deviceEditInfo new edit device
     */
    private static void dealDeviceEdit(DaoSession daoSession, DeviceEditInfo deviceEditInfo) {
        // The order of steps is: drop cached control commands, load the device, drop its old child
        // bindings, overwrite its fields, re-create the bindings, save, refresh zone names, then
        // drop a stale room sort record.
        int deviceId = deviceEditInfo.getDeviceId();

        DeviceControlCmdDao deviceControlCmdDao = daoSession.getDeviceControlCmdDao();
        List<DeviceControlCmd> cmdList = deviceControlCmdDao
                .queryBuilder()
                .where(DeviceControlCmdDao.Properties.DeviceId.eq(deviceId))
                .list();
        // Every edit discards all stored control commands for this device, whatever fields
        // changed.
        if (cmdList != null) {
            deviceControlCmdDao.deleteInTx(cmdList);
        }

        DeviceDao deviceDao = daoSession.getDeviceDao();
        IDBindDao idBindDao = daoSession.getIDBindDao();
        Device device = deviceDao
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .unique();
        // Bindings where this device is the parent are replaced by deviceList. If the edit carries
        // no list, the device is left with no bindings.
        List<IDBind> idBinds = idBindDao
                .queryBuilder()
                .where(IDBindDao.Properties.ParentId.eq(deviceId))
                .list();
        if (idBinds != null) {
            for (IDBind idBind : idBinds) {
                idBindDao.delete(idBind);
            }
        }

        // An edit for an unknown device creates one that has only the id and the edited fields set
        // below.
        if (null == device) {
            device = new Device();
            device.setDeviceId(deviceId);
        }
        // Clears the new-device flag that insertNewDevice sets to 1.
        device.setIsNew(0);
        device.setDeviceName(deviceEditInfo.getDeviceName());
        device.setDeviceAttr(deviceEditInfo.getDeviceAttr());
        device.setRoomId(deviceEditInfo.getRoomId());
        device.setBindAlarmId(deviceEditInfo.getBindAlarm());
        device.setBindCatEye(deviceEditInfo.getBindCatEye());
        device.setIrDeviceId(deviceEditInfo.getTypeId());
        JsonArray deviceList = deviceEditInfo.getDeviceList();
        if (deviceList != null) {
            for (int i = 0; i < deviceList.size(); i++) {
                JsonObject childDevice = deviceList.get(i).getAsJsonObject();
                // Each entry in deviceList must have a device_id. Every entry becomes one IDBind
                // row with this device as parent.
                int childId = childDevice.get("device_id").getAsInt();
                IDBind idBind = new IDBind();
                idBind.setParentId(deviceId);
                idBind.setChildId(childId);
                idBindDao.insert(idBind);
            }
        }
        deviceDao.insertOrReplaceInTx(device);

        // 如果产品类型是IAS Zone, 则更新防区缓存中的设备名
        if ("IAS Zone".equals(device.getProductType())) {
            refreshZoneCacheDeviceNameFromDb(deviceDao);
        }

        RoomDeviceSortDao roomDeviceSortDao = daoSession.getRoomDeviceSortDao();
        RoomDeviceSort roomDeviceSort = roomDeviceSortDao
                .queryBuilder()
                .where(RoomDeviceSortDao.Properties.DeviceId.eq(deviceId))
                .unique();
        // The room sort record is kept when the room is unchanged and deleted when the device
        // moves. For example, a record in room 3 with an edit to room 5 is removed.
        if (roomDeviceSort != null) {
            int roomId = roomDeviceSort.getRoomId();
            if (roomId != deviceEditInfo.getRoomId()) {
                roomDeviceSortDao.delete(roomDeviceSort);
            }
        }
    }


    /**
     * Refresh zone cache. Sensor name will be update
     */
    private static void refreshZoneCacheDeviceNameFromDb(DeviceDao deviceDao) {
        // 如果防区有缓存, 则需要更新防区中的设备名
        if (ZoneCache.getInstance().hasCache()) {
            // Runs only when zones are cached. For every sensor of every cached zone it reloads
            // the device row by id and copies the device and its name into the cached sensor. Only
            // the cache changes; ZoneSensor rows in the database keep their old names.
            List<Zone> allCachedZone = ZoneCache.getInstance().getAllCachedZone();
            for (Zone zone : allCachedZone) {
                List<ZoneSensor> zoneSensorList = zone.getZoneSensorList();
                if (zoneSensorList != null && zoneSensorList.size() > 0) {
                    for (ZoneSensor sensor : zoneSensorList) {
                        int deviceId = sensor.getDeviceId();
                        Device updateDevice = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId)).unique();
                        // A sensor whose device is no longer stored keeps its cached name and
                        // device data.
                        if (updateDevice != null) {
                            sensor.setDeviceInfo(updateDevice);
                            sensor.setSensorName(updateDevice.getDeviceName());
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle "dev_info_report" message
     *
     * @param deviceDao      database access handler
     * @param deviceMoreInfo new more info
     */
    private static void updateDevice(DeviceDao deviceDao, DeviceInfoReportMsg.DeviceMoreInfo deviceMoreInfo) {
        // deviceMoreInfo must be non-null.
        int deviceId = deviceMoreInfo.getDeviceId();
        Device device = deviceDao
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .unique();
        // Info for a device not yet stored is dropped, not used to create a row.
        if (device == null) {
            return;
        }
        // Model, MAC and both versions are overwritten unconditionally, so a field missing from
        // the report overwrites the stored value with whatever the bean returns for it.
        device.setDeviceModel(deviceMoreInfo.getDeviceModel());
        device.setDeviceMac(deviceMoreInfo.getDeviceMac());
        device.setSoftVersion(deviceMoreInfo.getSoftVersion());
        device.setHardVersion(deviceMoreInfo.getHardVersion());
        deviceDao.update(device);
    }

    /**
     * Handle "device_add" message that carries sub devices
     *
     * @param daoSession   database access handler
     * @param smartPanelId id of the smart panel the device is bound to
     * @param deviceId     id of the bound sub device
     */
    private static void updateDevice(DaoSession daoSession, int smartPanelId, int deviceId) {
        DeviceDao deviceDao = daoSession.getDeviceDao();
        Device device = deviceDao
                .queryBuilder()
                .where(DeviceDao.Properties.DeviceId.eq(deviceId))
                .unique();
        if (device == null) {
            // An unknown sub device is skipped; the caller moves on to the next entry.
            return;
        }
        // For a Scene Selector, every scene whose SceneDeviceId equals this device's id also
        // records the panel. This keeps scenes and the device pointing at the same panel.
        if ("Scene Selector".equals(device.getProductType())) {
            SceneDao sceneDao = daoSession.getSceneDao();
            List<Scene> scenes = sceneDao
                    .queryBuilder()
                    .where(SceneDao.Properties.SceneDeviceId.eq(device.getDeviceId()))
                    .list();
            for (Scene scene : scenes) {
                scene.setSmartPanelId(smartPanelId);
                sceneDao.update(scene);
            }
        }
        // The device itself gets the panel id whatever its product type.
        device.setSmartPanelId(smartPanelId);
        deviceDao.update(device);
    }

    /**
     * Handle "device_report"
     *
     * @param deviceDao database operation handler
     * @param newDevice new device
     */
    private static void insertNewDevice(DeviceDao deviceDao, Device newDevice) {
        // Marks the device as new; dealDeviceEdit resets the flag to 0. insertOrReplace means a
        // re-reported device overwrites its stored row.
        newDevice.setIsNew(1);
        deviceDao.insertOrReplace(newDevice);
        // A new IAS Zone device clears the whole zone cache rather than patching it.
        if ("IAS Zone".equals(newDevice.getProductType())) {
            ZoneCache.getInstance().clearCache();
        }
    }

    /**
     * @param deviceDao  database access handler
     * @param deviceList new device list
     */
    private static void insertDevice(DeviceDao deviceDao, List<Device> deviceList) {
        // Stores all devices in one transaction, replacing any stored rows that share a key.
        deviceDao.insertOrReplaceInTx(deviceList);
    }

    /**
     * @return current user
     */
    private static String getCurrentUser() {
        return Config.getInstance().getCurrentUser();
    }

    private static String getGatewayMac() {
        // Returns null when Config has no gateway info. getDaoSession treats that as having no
        // session.
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo == null) {
            return null;
        }
        return gatewayInfo.getGatewayMac();
    }

    private static DaoSession getDaoSession() {
        // A session exists only when both the user and the gateway MAC are known. Callers treat
        // null as "drop this message", so reports that arrive before login or gateway selection
        // change nothing.
        String currentUser = getCurrentUser();
        if (currentUser == null) {
            return null;
        }
        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) {
            return null;
        }
        // The session is chosen per user and gateway MAC, so every handler that uses it reads and
        // writes only that pair's data.
        return DbManager.getInstance().getDaoSession(currentUser, gatewayMac);
    }
}
