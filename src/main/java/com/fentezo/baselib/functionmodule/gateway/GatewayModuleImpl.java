/*
 * Carries out gateway operations by building a GatewayReqMsg for each call and sending it through
 * BwConnectionManager, handling the reply's JSON in an onSuccessData override. List, bind and
 * unbind are addressed to "server". Quit, login and settings are addressed to a gateway MAC.
 * openZigBeeNet, setLanguage and setGatewayAlias read the MAC from Config, which sendLogin fills
 * in, so a gateway login must succeed first, and logout clears that session again. The local
 * Gateway table is queried by user and MAC. It mirrors the server list and is pruned after an
 * unbind or a quit.
 */
package com.fentezo.baselib.functionmodule.gateway;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.ReportMsgHandler;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.DeviceRssiCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.cache.ZoneCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayAliasSetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLanguageSetListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayQuitListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayUnBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IZigBeeNetOpenListener;
import com.fentezo.baselib.functionmodule.gateway.messagebean.LanguageType;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.GatewayDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 网关模块：服务器上的网关列表、绑定/解绑/退出，通过服务器或局域网登录网关，以及网关设置
 */
public class GatewayModuleImpl extends BaseModule implements IGatewayModule {
    /**
     * Destination for messages the server handles itself rather than a gateway.
     */
    private static final String SERVER = "server";

    @Override
    public void getGatewayList(final String user, String token, final IGatewayListListener listener) {
        // When the base check reports no server login, the method returns before any message is
        // built or sent.
        if (userNoLoginServer(listener)) {
            return;
        }
        GatewayReqMsg msg = createMsg(user, SERVER, token, BwMsgClass.AppGwMgmt.CLASS_NAME,
                BwMsgClass.AppGwMgmt.GET_GATEWAY_LIST, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // Assumes data is a JSON object. A missing or non-array gateway_list leaves an
                // empty list, which then removes all of this user's stored gateways below.
                JsonElement element = JsonParser.parseString(data).getAsJsonObject().get("gateway_list");
                List<Gateway> gatewayList = new ArrayList<>();
                if (element != null && element.isJsonArray()) {
                    gatewayList = GlobalGson.GSON.fromJson(element, new TypeToken<List<Gateway>>() {
                    }.getType());
                }
                for (Gateway gateway : gatewayList) {
                    // Stamps each entry with the owner, because the local queries in this class
                    // filter on UserTel.
                    gateway.setUserTel(user);
                }
                // 本地只保留服务器上的网关
                GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
                List<Gateway> oldList = gatewayDao.queryBuilder()
                        .where(GatewayDao.Properties.UserTel.eq(user))
                        .list();
                // Deleting before inserting drops gateways that are gone from the server.
                // insertOrReplace then overwrites rows whose keys match.
                gatewayDao.deleteInTx(oldList);
                gatewayDao.insertOrReplaceInTx(gatewayList);
                // The listener gets the freshly parsed list, not a re-query of the table.
                listener.onGetGatewayList(gatewayList);
            }
        });
    }

    @Override
    public void queryGatewayListFromDb(String user, IGatewayListListener listener) {
        // Reads only the local table, with no login check and no network call. The listener is
        // therefore called before this method returns.
        List<Gateway> gatewayList = DbManager.getInstance().getBaseDaoSession().getGatewayDao()
                .queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(user))
                .list();
        listener.onGetGatewayList(gatewayList);
    }

    @Override
    public void bindGateway(String gwMac, final IGatewayBindListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        GatewayReqMsg msg = createMsg(getCurrentUser(), SERVER, getServerToken(), BwMsgClass.AppGwMgmt.CLASS_NAME,
                BwMsgClass.AppGwMgmt.BIND_GATEWAY, BwMsgConstant.MSG_TYPE_SET);
        // Bind fills in only mac. The other request fields stay null.
        msg.mac = gwMac;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onBindSuccess();
            }
        });
    }

    @Override
    public void unBindGateway(final String gwMac, String pwd, final IGatewayUnBindListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        GatewayReqMsg msg = createMsg(getCurrentUser(), SERVER, getServerToken(), BwMsgClass.AppGwMgmt.CLASS_NAME,
                BwMsgClass.AppGwMgmt.UNBIND_GATEWAY, BwMsgConstant.MSG_TYPE_SET);
        msg.mac = gwMac;
        msg.pwd = pwd;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The local row is removed only after the server confirms, so a failed unbind
                // leaves the gateway listed.
                deleteLocalGateway(gwMac);
                listener.onSuccess();
            }
        });
    }

    @Override
    public void quitGateway(final String gwMac, String pwd, final IGatewayQuitListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        // Unlike unbind, quit goes to the gateway MAC under the AppGwUser class, yet it still
        // needs server login and sends the server token.
        GatewayReqMsg msg = createMsg(getCurrentUser(), gwMac, getServerToken(), BwMsgClass.AppGwUser.CLASS_NAME,
                BwMsgClass.AppGwUser.QUIT_GATEWAY, BwMsgConstant.MSG_TYPE_SET);
        msg.mac = gwMac;
        msg.pwd = pwd;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                deleteLocalGateway(gwMac);
                listener.onSuccess();
            }
        });
    }

    @Override
    public void loginGateway(String gwMac, IGatewayLoginListener listener) {
        if (userNoLoginServer(listener)) {
            return;
        }
        // Login through the server sends the server token and no password.
        GatewayReqMsg msg = createMsg(getCurrentUser(), gwMac, getServerToken(), BwMsgClass.GWUserMgMt.CLASS_NAME,
                BwMsgClass.GWUserMgMt.USER_LOGIN, BwMsgConstant.MSG_TYPE_SET);
        sendLogin(msg, gwMac, listener);
    }

    @Override
    public void loginGatewayByPwd(String pwd, String gwMac, IGatewayLoginListener listener) {
        // Checks only that a current user exists, not server login, so password login can go ahead
        // without the server. A null token is sent as an empty string by createMsg.
        if (getCurrentUser() == null) {
            listener.onFailed("用户未登录！");
            return;
        }
        GatewayReqMsg msg = createMsg(getCurrentUser(), gwMac, getServerToken(), BwMsgClass.GWUserMgMt.CLASS_NAME,
                BwMsgClass.GWUserMgMt.USER_LOGIN, BwMsgConstant.MSG_TYPE_SET);
        msg.pwd = pwd;
        sendLogin(msg, gwMac, listener);
    }

    /**
     * 登录成功后保存当前网关信息，之后各模块按 用户 + 网关MAC 使用数据库
     */
    private void sendLogin(GatewayReqMsg msg, final String gwMac, final IGatewayLoginListener listener) {
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // A missing user_type defaults to 1, which is treated as non-admin. Only 0 sets
                // the admin flag.
                int userType = optInt(reply, "user_type", 1);
                String gwToken = optString(reply, "gw_token");
                // Looked up under getCurrentUser(). Rows saved by getGatewayList carry the user
                // passed there, so the two must match for a row to be found.
                Gateway local = queryLocalGateway(gwMac);
                String ip = optString(reply, "ip");
                int port = optInt(reply, "port", 0);
                String alias = optString(reply, "alias");
                if (local != null) {
                    // ip and port are taken together. If the reply lacks ip, the stored port
                    // replaces even a port the reply did send: a reply with port 8000 and no ip,
                    // against a stored port 9000, gives 9000. With no stored row, a missing ip
                    // stays null and port stays 0.
                    if (ip == null) {
                        ip = local.getIp();
                        port = local.getPort();
                    }
                    if (alias == null) {
                        alias = local.getDeviceName();
                    }
                }
                Config config = getConfig();
                // Config is written before onLoginSuccess, so listener code already sees the new
                // gateway. Later requests read the MAC from here.
                config.setGatewayInfo(new Config.GatewayInfo(gwMac, ip, port, alias));
                config.setGatewayToken(gwToken);
                config.setGatewayAdmin(userType == 0);
                // When the reply has no language, the stored index keeps its previous value.
                if (reply.has("language")) {
                    config.setLanguageIndex(reply.get("language").getAsInt());
                }
                // Status is set to success only after every session field is written.
                config.setGatewayLoginStatus(Config.LoginStatus.LOGIN_SUCCESS);
                listener.onLoginSuccess(userType, userType == 0, gwToken);
            }
        });
    }

    @Override
    public void openZigBeeNet(int time, final IZigBeeNetOpenListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // The MAC comes from the session saved at login. The token sent is the server token, not
        // the gateway token.
        GatewayReqMsg msg = createMsg(getCurrentUser(), getGatewayMac(), getServerToken(),
                BwMsgClass.GWGatewayMgmt.CLASS_NAME, BwMsgClass.GWGatewayMgmt.ZB_NET_OPEN, BwMsgConstant.MSG_TYPE_SET);
        msg.time = time;
        // Kept so the callback can fall back to the requested time. For example, a request of 60
        // with no time in the reply reports 60.
        final int requestTime = time;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                int leftTime = optInt(JsonParser.parseString(data).getAsJsonObject(), "time", requestTime);
                // 语音控制不关心结果，可不传监听
                if (listener != null) {
                    listener.onZigBeeNetOpen(leftTime);
                }
            }
        });
    }

    @Override
    public void setLanguage(final LanguageType languageType, final IGatewayLanguageSetListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GatewayReqMsg msg = createMsg(getCurrentUser(), getGatewayMac(), getServerToken(),
                BwMsgClass.GWGatewayMgmt.CLASS_NAME, BwMsgClass.GWGatewayMgmt.GATEWAY_LANGUAGE_SET,
                BwMsgConstant.MSG_TYPE_SET);
        // The enum ordinal is the value sent, so CHINESE sends 1 and reordering LanguageType would
        // change what is sent.
        msg.language = languageType.ordinal();
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The local index changes only after the gateway accepts the new language.
                getConfig().setLanguageIndex(languageType.ordinal());
                listener.onSetLanguage(languageType);
            }
        });
    }

    @Override
    public void setGatewayAlias(final String alias, final IGatewayAliasSetListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // Declared final because the success callback serializes this same message again.
        final GatewayReqMsg msg = createMsg(getCurrentUser(), getGatewayMac(), getServerToken(),
                BwMsgClass.GWGatewayMgmt.CLASS_NAME, BwMsgClass.GWGatewayMgmt.GATEWAY_RENAME,
                BwMsgConstant.MSG_TYPE_SET);
        // The alias is nested under a gateway object, not set at the top level of the request.
        msg.gateway = new GatewayAlias(alias);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 与网关名称上报的处理相同：更新数据库和当前网关信息
                ReportMsgHandler.dealMsg(BwMsgClass.GWGatewayMgmt.CLASS_NAME,
                        BwMsgClass.GWGatewayMgmt.GATEWAY_RENAME, GlobalGson.GSON.toJson(msg));
                listener.onSetAlias(alias);
            }
        });
    }

    @Override
    public void logout() {
        // Resets the session fields that sendLogin wrote, then the caches, then releases the
        // gateway connection.
        Config config = getConfig();
        config.setGatewayInfo(null);
        config.setGatewayToken(null);
        config.setGatewayAdmin(false);
        config.setGatewayLoginStatus(Config.LoginStatus.NO_LOGIN);
        // 这些缓存属于当前网关
        DeviceStatusCache.getInstance().clearCache();
        DeviceRssiCache.getInstance().clearCache();
        HardVersionCache.getInstance().clearCache();
        ZoneCache.getInstance().clearCache();
        BwConnectionManager.getInstance().releaseGwConnection();
    }

    /**
     * Returns the first matching row, or null when none match. Any further rows for the same user
     * and MAC are ignored.
     */
    private Gateway queryLocalGateway(String gwMac) {
        List<Gateway> list = DbManager.getInstance().getBaseDaoSession().getGatewayDao().queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(getCurrentUser()),
                        GatewayDao.Properties.Mac.eq(gwMac))
                .list();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Deletes every row for the current user and this MAC in one transaction. When nothing
     * matches, nothing is deleted.
     */
    private void deleteLocalGateway(String gwMac) {
        GatewayDao gatewayDao = DbManager.getInstance().getBaseDaoSession().getGatewayDao();
        gatewayDao.deleteInTx(gatewayDao.queryBuilder()
                .where(GatewayDao.Properties.UserTel.eq(getCurrentUser()),
                        GatewayDao.Properties.Mac.eq(gwMac))
                .list());
    }

    /**
     * MsgGenerator drives a creator whose createDetailMsg fills in the header. A null from, to or
     * token becomes an empty string, while class, name and type are set as given.
     */
    private static GatewayReqMsg createMsg(final String from, final String to, final String token,
                                           final String msgClass, final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GatewayReqMsg>() {
            @Override
            protected GatewayReqMsg createDetailMsg() {
                GatewayReqMsg msg = new GatewayReqMsg();
                msg.setFrom(from == null ? "" : from);
                msg.setTo(to == null ? "" : to);
                msg.setToken(token == null ? "" : token);
                msg.setMsgClass(msgClass);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    /**
     * A missing key, a JSON null and an empty string all come back as null, so callers need one
     * null check to fall back. A numeric value comes back as its string form.
     */
    private static String optString(JsonObject obj, String key) {
        JsonElement element = obj.get(key);
        if (element == null || element.isJsonNull() || element.getAsString().isEmpty()) {
            return null;
        }
        return element.getAsString();
    }

    /**
     * Unlike optString, there is no empty-string check. A value that is not a number makes
     * getAsInt throw.
     */
    private static int optInt(JsonObject obj, String key, int defValue) {
        JsonElement element = obj.get(key);
        return element == null || element.isJsonNull() ? defValue : element.getAsInt();
    }

    /**
     * 网关模块的请求，未赋值的字段不发送
     */
    static class GatewayReqMsg extends BaseMsg {
        @Expose
        @SerializedName("mac")
        String mac;
        @Expose
        @SerializedName("pwd")
        String pwd;
        /**
         * Boxed so the field can stay null on requests that do not use it. A plain int would
         * always carry 0.
         */
        @Expose
        @SerializedName("time")
        Integer time;
        @Expose
        @SerializedName("language")
        Integer language;
        @Expose
        @SerializedName("gateway")
        GatewayAlias gateway;
    }

    /**
     * Wraps alias so that it serializes as {"alias": ...} under the gateway key.
     */
    static class GatewayAlias {
        @Expose
        @SerializedName("alias")
        String alias;

        GatewayAlias(String alias) {
            this.alias = alias;
        }
    }
}
