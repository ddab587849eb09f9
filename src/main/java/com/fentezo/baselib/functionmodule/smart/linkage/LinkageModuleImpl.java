/*
 * Implements the linkage operations against the local database and the gateway connection. The
 * read methods touch only the database and return null when no session is available. The write
 * methods first check gateway login, then build a request with createLinkageMsg and send it. On
 * success they feed a JSON body to ReportMsgHandler under the add, edit or delete report name, so
 * the same code that handles gateway reports updates the database before the listener is notified.
 * getAllLinkage clears the four linkage tables and replays each returned item as an add report.
 * Display order is kept apart in the sort table, written by sortLinkage and read by
 * queryAllLinkageSorted.
 */
package com.fentezo.baselib.functionmodule.smart.linkage;

import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageSort;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageAddListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageDelListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageEditListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageQueryListener;
import com.fentezo.baselib.functionmodule.smart.linkage.listener.ILinkageSwitchListener;
import com.fentezo.baselib.functionmodule.smart.linkage.message.resp.LinkageAddRespMsg;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.LinkageConditionDao;
import com.fentezo.baselib.greendao.LinkageDao;
import com.fentezo.baselib.greendao.LinkageResultDao;
import com.fentezo.baselib.greendao.LinkageSortDao;
import com.fentezo.baselib.greendao.LinkageTimerDao;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联动：查询读本地数据库（由网关的联动上报维护）；增删改请求发给网关，成功后按对应上报的处理更新本地数据库
 */
public class LinkageModuleImpl extends BaseModule implements ILinkageModule {

    @Override
    public List<Linkage> queryAllLinkageFromDb(boolean withDetail) {
        // getDaoSession is given null because there is no listener to notify. A null session
        // yields null rather than an empty list, so callers must handle null.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        // Base rows come back in ascending linkage id order. When withDetail is false, conditions,
        // results and timer stay unset on each bean.
        List<Linkage> linkages = daoSession.getLinkageDao().queryBuilder()
                .orderAsc(LinkageDao.Properties.LinkageId)
                .list();
        if (withDetail) {
            for (Linkage linkage : linkages) {
                int linkageId = linkage.getLinkageId();
                // Three extra queries run per linkage, each filtered by its id.
                linkage.setConditions(daoSession.getLinkageConditionDao().queryBuilder()
                        .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                        .list());
                linkage.setResults(daoSession.getLinkageResultDao().queryBuilder()
                        .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                        .list());
                // unique() expects at most one timer row per linkage and gives null when there is
                // none.
                linkage.setLinkageTimer(daoSession.getLinkageTimerDao().queryBuilder()
                        .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId))
                        .unique());
            }
        }
        return linkages;
    }

    @Override
    public void getAllLinkage(final ILinkageQueryListener listener) {
        // Returns early when no gateway is logged in; the listener is passed to that check.
        if (userNoLoginGateway(listener)) {
            return;
        }
        // A GET-type query whose linkage and linkageList are both left unset.
        LinkageReqMsg msg = createLinkageMsg(BwMsgClass.GWLinkageMgmt.LINKAGE_QUERY, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The session is looked up when the reply arrives, not reused from the send. If it
                // is null, the callback stops and onLinkageList is not called here.
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) {
                    return;
                }
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A missing or non-array linkage_list counts as empty. The tables are then still
                // cleared, and the listener receives an empty list.
                JsonArray list = reply.has("linkage_list") && reply.get("linkage_list").isJsonArray()
                        ? reply.getAsJsonArray("linkage_list") : new JsonArray();
                // 本地联动整体替换：每一项按 linkage_add 上报的处理写入（含条件、结果、时间段）
                daoSession.getLinkageDao().deleteAll();
                // Conditions, results and timers are cleared along with the linkages, so rows of
                // linkages gone from the gateway do not linger. The sort table is not cleared, so
                // saved ordering survives a refresh.
                daoSession.getLinkageConditionDao().deleteAll();
                daoSession.getLinkageResultDao().deleteAll();
                daoSession.getLinkageTimerDao().deleteAll();
                for (JsonElement element : list) {
                    // Each element is wrapped as {"linkage": element} to match the add-report
                    // shape. For example, a list of two items causes two separate add-handler
                    // calls.
                    JsonObject body = new JsonObject();
                    body.add("linkage", element);
                    ReportMsgHandler.dealMsg(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_ADD, body.toString());
                }
                // The listener gets the rows just written, with details, in linkage id order,
                // rather than the raw reply.
                listener.onLinkageList(queryAllLinkageFromDb(true));
            }
        });
    }

    @Override
    public Linkage queryLinkageInfo(int linkageId) {
        // Without a session this returns null, the same result as an unknown id.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        Linkage linkage = daoSession.getLinkageDao().queryBuilder()
                .where(LinkageDao.Properties.LinkageId.eq(linkageId))
                .unique();
        // fillDetail runs only when the row exists; a missing id returns null without further
        // queries.
        if (linkage != null) {
            fillDetail(daoSession, linkage);
        }
        return linkage;
    }

    @Override
    public List<Linkage> queryAllLinkageSorted() {
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return null;
        }
        // Details are loaded for every linkage before sorting.
        List<Linkage> linkages = queryAllLinkageFromDb(true);
        // Maps linkage id to saved position. A sort row whose linkage no longer exists is simply
        // never looked up.
        final Map<Integer, Integer> sortMap = new HashMap<>();
        for (LinkageSort sort : daoSession.getLinkageSortDao().loadAll()) {
            sortMap.put(sort.getLinkageId(), sort.getSort());
        }
        // 有排序记录的在前（按排序），其余在后（按联动编号）
        Collections.sort(linkages, new Comparator<Linkage>() {
            @Override
            public int compare(Linkage o1, Linkage o2) {
                Integer s1 = sortMap.get(o1.getLinkageId());
                Integer s2 = sortMap.get(o2.getLinkageId());
                // Example: saved sorts {5→0, 2→1} with ids 1, 2, 3, 5 give the order 5, 2, 1, 3.
                // Ranked linkages come first by sort value, then unranked ones by id.
                if (s1 != null && s2 != null) return Integer.compare(s1, s2);
                if (s1 != null) return -1;
                if (s2 != null) return 1;
                return Integer.compare(o1.getLinkageId(), o2.getLinkageId());
            }
        });
        return linkages;
    }

    @Override
    public void sortLinkage(List<Linkage> linkages) {
        // Without a session nothing is saved and the caller is not told.
        DaoSession daoSession = getDaoSession(null);
        if (daoSession == null) {
            return;
        }
        List<LinkageSort> sorts = new ArrayList<>();
        // List position becomes the sort value, so [id 7, id 3] stores 7→0 and 3→1.
        for (int i = 0; i < linkages.size(); i++) {
            LinkageSort sort = new LinkageSort();
            sort.setLinkageId(linkages.get(i).getLinkageId());
            sort.setSort(i);
            sorts.add(sort);
        }
        LinkageSortDao sortDao = daoSession.getLinkageSortDao();
        // Old records are removed first. Any linkage left out of the list loses its position and
        // falls behind the ranked ones, and an empty list clears all ordering.
        sortDao.deleteAll();
        // All new records are written in a single transaction.
        sortDao.insertOrReplaceInTx(sorts);
    }

    @Override
    public void addLinkage(Linkage linkage, final ILinkageAddListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        LinkageReqMsg msg = createLinkageMsg(BwMsgClass.GWLinkageMgmt.LINKAGE_ADD, BwMsgConstant.MSG_TYPE_SET);
        // The whole bean is serialized into a JSON tree that the next line edits.
        msg.linkage = linkageObj(linkage);
        // Dropping linkage_id means the request carries no id, so the gateway assigns one.
        msg.linkage.remove("linkage_id");
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复与 linkage_add 上报同形：{"linkage":{...}}，带网关分配的联动编号
                ReportMsgHandler.dealMsg(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_ADD, data);
                // The reply is parsed a second time to hand the caller a Linkage carrying the
                // assigned id. dealMsg runs first, so the database already holds the new row when
                // onLinkageAdd fires.
                LinkageAddRespMsg resp = GlobalGson.json2JavaBean(data, LinkageAddRespMsg.class);
                listener.onLinkageAdd(resp.getLinkage());
            }
        });
    }

    @Override
    public void editLinkage(final Linkage linkage, final ILinkageEditListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        LinkageReqMsg msg = createLinkageMsg(BwMsgClass.GWLinkageMgmt.LINKAGE_EDIT, BwMsgConstant.MSG_TYPE_SET);
        // Unlike add, the id is kept so the gateway knows which linkage to replace.
        msg.linkage = linkageObj(linkage);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复带编辑后的整条联动 {"linkage":{...}}。按 linkage_add 的处理整条写入：
                // linkage_edit 的处理不写 0 值，延时清零或改回永久有效会丢失
                ReportMsgHandler.dealMsg(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_ADD, data);
                // The listener receives the caller's submitted object, not the reply.
                listener.onLinkageEdit(linkage);
            }
        });
    }

    @Override
    public void switchLinkage(final int linkageId, final boolean enable, final ILinkageSwitchListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        LinkageReqMsg msg = createLinkageMsg(BwMsgClass.GWLinkageMgmt.LINKAGE_EDIT, BwMsgConstant.MSG_TYPE_SET);
        // 只带编号和状态，其余字段网关保持不变
        msg.linkage = new JsonObject();
        msg.linkage.addProperty("linkage_id", linkageId);
        // enable true sends "on" and false sends "off".
        msg.linkage.addProperty("state", enable ? "on" : "off");
        // The request is serialized before sending so it can be replayed, on success, to the
        // edit-report handler as if the gateway had reported it. Only that linkage's state changes
        // locally, and the reply data is not read.
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                ReportMsgHandler.dealMsg(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_EDIT, body);
                listener.onLinkageSwitch(linkageId, enable);
            }
        });
    }

    @Override
    public void delLinkage(final int linkageId, final ILinkageDelListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        LinkageReqMsg msg = createLinkageMsg(BwMsgClass.GWLinkageMgmt.LINKAGE_DEL, BwMsgConstant.MSG_TYPE_SET);
        JsonObject item = new JsonObject();
        // Builds a one-element list, so id 4 gives {"linkage_list":[{"linkage_id":4}]}. This same
        // body updates the database on success.
        item.addProperty("linkage_id", linkageId);
        msg.linkageList = new JsonArray();
        msg.linkageList.add(item);
        final String body = GlobalGson.GSON.toJson(msg);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 请求与 linkage_del 上报同形：{"linkage_list":[{"linkage_id":..}]}
                ReportMsgHandler.dealMsg(BwMsgClass.GWLinkageMgmt.CLASS_NAME, BwMsgClass.GWLinkageMgmt.LINKAGE_DEL, body);
                // A new ArrayList gives the listener a modifiable list holding just this id.
                listener.onLinkageDel(new ArrayList<>(Collections.singletonList(linkageId)));
            }
        });
    }

    /**
     * Fills the given bean with its conditions and results, looked up by linkage id, plus its
     * single timer row, which is null when none exists.
     */
    private static void fillDetail(DaoSession daoSession, Linkage linkage) {
        int linkageId = linkage.getLinkageId();
        linkage.setConditions(daoSession.getLinkageConditionDao().queryBuilder()
                .where(LinkageConditionDao.Properties.LinkageId.eq(linkageId))
                .list());
        linkage.setResults(daoSession.getLinkageResultDao().queryBuilder()
                .where(LinkageResultDao.Properties.LinkageId.eq(linkageId))
                .list());
        linkage.setLinkageTimer(daoSession.getLinkageTimerDao().queryBuilder()
                .where(LinkageTimerDao.Properties.LinkageId.eq(linkageId))
                .unique());
    }

    /**
     * 联动的 JSON（条件、结果中的设备不参与）
     */
    private static JsonObject linkageObj(Linkage linkage) {
        // getAsJsonObject requires the bean to serialize to an object. Callers then add or remove
        // properties on this tree before sending.
        return GlobalGson.GSON.toJsonTree(linkage).getAsJsonObject();
    }

    /**
     * Every linkage request shares these header fields: current user as sender, gateway MAC as
     * receiver, the server token and the linkage management class. Only the message name and the
     * GET/SET type vary.
     */
    private LinkageReqMsg createLinkageMsg(final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<LinkageReqMsg>() {
            @Override
            protected LinkageReqMsg createDetailMsg() {
                LinkageReqMsg msg = new LinkageReqMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(BwMsgClass.GWLinkageMgmt.CLASS_NAME);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * 联动请求：{"linkage":{...}} 或 {"linkage_list":[{"linkage_id":..}]}
     */
    static class LinkageReqMsg extends BaseMsg {
        /**
         * Carries the linkage body for add, edit and switch requests; left null for query and
         * delete.
         */
        @Expose
        @SerializedName("linkage")
        JsonObject linkage;
        /**
         * Used only by delete, as a list of id objects.
         */
        @Expose
        @SerializedName("linkage_list")
        JsonArray linkageList;
    }
}
