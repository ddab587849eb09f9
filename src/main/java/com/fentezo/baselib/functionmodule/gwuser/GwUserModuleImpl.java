/*
 * Implements the gateway user operations by sending one request per call to the current gateway
 * through BwConnectionManager and turning the success reply into a listener callback. Every public
 * method first calls userNoLoginGateway and returns without sending when it reports true. Requests
 * are GwUserReqMsg objects whose header createMsg fills from the current session, and each call
 * sets only the body fields its message needs. Permission replies are read with optArray and
 * matched against the local greenDAO device table, so listeners receive Device rows stored locally
 * rather than the raw reply entries.
 */
package com.fentezo.baselib.functionmodule.gwuser;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.GwUser;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.PermissionWifiDeviceCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserAddListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IGwUserListListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IPermissionTransListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionSetListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserWifiPermissionListener;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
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
 * 网关用户模块实现
 */
public class GwUserModuleImpl extends BaseModule implements IGwUserModule {

    @Override
    public void getGwUserList(final IGwUserListListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        // A GET with no body fields set; the reply carries the gateway's user list.
        GwUserReqMsg msg = createMsg(BwMsgClass.AppGwUser.CLASS_NAME, BwMsgClass.AppGwUser.GW_USER_LIST,
                BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复 {"user_list":[{"user_phone":..,"privilege":..,"device_id":..}]}
                JsonArray list = optArray(data, "user_list");
                // optArray turns a missing or non-array user_list into an empty JsonArray, so the
                // listener gets an empty list, not null.
                List<GwUser> users = GlobalGson.GSON.fromJson(list, new TypeToken<List<GwUser>>() {
                }.getType());
                listener.onGwUserList(users);
            }
        });
    }

    @Override
    public void addGwUser(GwUser gwUser, IGwUserAddListener listener) {
        // Plain gateway users pass a null action, leaving that field unset in the request.
        sendUserAdd(BwMsgClass.AppGwUser.GW_ADD_USER, gwUser, null, listener);
    }

    @Override
    public void addDeviceUser(GwUser gwUser, int action, IGwUserAddListener listener) {
        // The int action is boxed into the Integer field, so a device-user request always has it
        // set, including the value 0.
        sendUserAdd(BwMsgClass.AppGwUser.GW_ADD_DEVICE_USER, gwUser, action, listener);
    }

    /**
     * 请求 {"user":{"user_phone":..,"privilege":..,"device_id":..}}，设备用户另带 "action"
     */
    private void sendUserAdd(String msgName, final GwUser gwUser, Integer action, final IGwUserAddListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GwUserReqMsg msg = createMsg(BwMsgClass.AppGwUser.CLASS_NAME, msgName, BwMsgConstant.MSG_TYPE_SET);
        // action is null when called from addGwUser and holds the caller's value when called from
        // addDeviceUser.
        msg.user = gwUser;
        msg.action = action;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The reply body is not read; the listener gets back the same GwUser object that
                // was sent.
                listener.onGwUserAdd(gwUser);
            }
        });
    }

    @Override
    public void transAdmin(final String userPhone, String pwd, final IPermissionTransListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GwUserReqMsg msg = createMsg(BwMsgClass.AppGwUser.CLASS_NAME, BwMsgClass.AppGwUser.PERMISSION_TRANS,
                BwMsgConstant.MSG_TYPE_SET);
        // userPhone names the user receiving admin rights, and the same value is echoed to
        // onPermissionTrans.
        msg.userPhone = userPhone;
        msg.pwd = pwd;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // The local admin flag is cleared before the callback, so a listener that reads
                // getConfig() already sees the current user as non-admin.
                getConfig().setGatewayAdmin(false);
                listener.onPermissionTrans(userPhone);
            }
        });
    }

    @Override
    public void getUserPermission(String userPhone, final IUserPermissionListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GwUserReqMsg msg = createMsg(BwMsgClass.GWUserMgMt.CLASS_NAME, BwMsgClass.GWUserMgMt.GET_USER_PERMISSION,
                BwMsgConstant.MSG_TYPE_GET);
        msg.userPhone = userPhone;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复 {"swh_dev":0|1,"device_list":[{"device_id":..}]}
                DaoSession daoSession = getDaoSession(listener);
                // Without a database session no success callback is made here; what the listener
                // hears then depends on getDaoSession.
                if (daoSession == null) {
                    return;
                }
                JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
                // Only an explicit 1 counts as true: a missing key, 0 or any other number gives
                // false.
                boolean swhDev = reply.has("swh_dev") && reply.get("swh_dev").getAsInt() == 1;
                List<Integer> ids = new ArrayList<>();
                // Each entry contributes its device_id; an absent or non-array device_list leaves
                // ids empty.
                for (JsonElement element : optArray(data, "device_list")) {
                    ids.add(element.getAsJsonObject().get("device_id").getAsInt());
                }
                // Devices are looked up in the local table by id, so ids the gateway lists but the
                // local database lacks are dropped, and the result order comes from the database
                // query, not from the reply.
                List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                        .where(DeviceDao.Properties.DeviceId.in(ids))
                        .list();
                listener.onGetUserPermission(swhDev, devices);
            }
        });
    }

    @Override
    public void setUserPermission(String userPhone, boolean swhDev, List<Integer> deviceIds, int timeoutSec,
                                  final IUserPermissionSetListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GwUserReqMsg msg = createMsg(BwMsgClass.GWUserMgMt.CLASS_NAME, BwMsgClass.GWUserMgMt.SET_USER_PERMISSION,
                BwMsgConstant.MSG_TYPE_SET);
        msg.userPhone = userPhone;
        // The boolean is sent as 1 or 0, the same encoding getUserPermission reads back.
        msg.swhDev = swhDev ? 1 : 0;
        // Builds [{"device_id":id},...]; for deviceIds [3,7] that is two objects, and an empty
        // list sends an empty array.
        msg.deviceList = new JsonArray();
        for (Integer id : deviceIds) {
            JsonObject device = new JsonObject();
            device.addProperty("device_id", id);
            msg.deviceList.add(device);
        }
        // The timeout is given in seconds and converted to milliseconds, e.g. 30 becomes 30000,
        // instead of using the two-argument sendMsg.
        BwConnectionManager.getInstance().sendMsg(msg, timeoutSec * 1000, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onSetUserPermission();
            }
        });
    }

    @Override
    public void getUserWifiPermission(final String userPhone, final IUserWifiPermissionListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GwUserReqMsg msg = createMsg(BwMsgClass.GWUserMgMt.CLASS_NAME, BwMsgClass.GWUserMgMt.GET_USER_WIFI_PERMISSION,
                BwMsgConstant.MSG_TYPE_GET);
        // The phone decides both whose permissions are fetched and, below, whether the shared
        // cache is refreshed.
        msg.userPhone = userPhone;
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                // 回复 {"device_list":[{"device_mac":..}]}
                DaoSession daoSession = getDaoSession(listener);
                if (daoSession == null) {
                    return;
                }
                List<String> macs = new ArrayList<>();
                // Each entry contributes its device_mac string.
                for (JsonElement element : optArray(data, "device_list")) {
                    macs.add(element.getAsJsonObject().get("device_mac").getAsString());
                }
                // The shared cache is refreshed only when the queried user is the logged-in one,
                // and a null userPhone never matches. This runs after the session check, so it is
                // skipped when there is no DaoSession.
                if (userPhone != null && userPhone.equals(getCurrentUser())) {
                    PermissionWifiDeviceCache.getInstance().cachePermissionWifiDeviceList(macs);
                }
                // Both conditions must hold: product type BwCamera or BwCatEye and a MAC from the
                // reply, so rows of other types with a matching MAC are excluded.
                List<Device> devices = daoSession.getDeviceDao().queryBuilder()
                        .where(DeviceDao.Properties.ProductType.in(WIFI_PRODUCT_TYPES),
                                DeviceDao.Properties.DeviceMac.in(macs))
                        .list();
                listener.onGetUserWifiPermission(devices);
            }
        });
    }

    @Override
    public void setUserWifiPermission(String userPhone, List<String> deviceMacs, int timeoutSec,
                                      final IUserPermissionSetListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        GwUserReqMsg msg = createMsg(BwMsgClass.GWUserMgMt.CLASS_NAME, BwMsgClass.GWUserMgMt.SET_USER_WIFI_PERMISSION,
                BwMsgConstant.MSG_TYPE_SET);
        msg.userPhone = userPhone;
        // Same shape as setUserPermission but keyed by device_mac, and swhDev stays unset for this
        // message.
        msg.deviceList = new JsonArray();
        for (String mac : deviceMacs) {
            JsonObject device = new JsonObject();
            device.addProperty("device_mac", mac);
            msg.deviceList.add(device);
        }
        BwConnectionManager.getInstance().sendMsg(msg, timeoutSec * 1000, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                listener.onSetUserPermission();
            }
        });
    }

    /**
     * 无线设备的产品类型
     */
    private static final String[] WIFI_PRODUCT_TYPES = {"BwCamera", "BwCatEye"};

    /**
     * Returns the array under key, or a new empty array when the key is absent or holds a
     * non-array; e.g. {"user_list":null} gives an empty array. data must be a JSON object, since
     * getAsJsonObject is called on the parsed root.
     */
    private static JsonArray optArray(String data, String key) {
        JsonObject reply = JsonParser.parseString(data).getAsJsonObject();
        return reply.has(key) && reply.get(key).isJsonArray() ? reply.getAsJsonArray(key) : new JsonArray();
    }

    /**
     * Fills the header inside createDetailMsg: sender is the current user, receiver the gateway
     * MAC, plus the server token and the given class, name and type.
     */
    private GwUserReqMsg createMsg(final String msgClass, final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<GwUserReqMsg>() {
            @Override
            protected GwUserReqMsg createDetailMsg() {
                GwUserReqMsg msg = new GwUserReqMsg();
                msg.setFrom(getCurrentUser());
                msg.setTo(getGatewayMac());
                msg.setToken(getServerToken());
                msg.setMsgClass(msgClass);
                msg.setMsgName(msgName);
                msg.setMsgType(msgType);
                return msg;
            }
        });
    }

    static class GwUserReqMsg extends BaseMsg {
        @Expose
        @SerializedName("user")
        GwUser user;
        @Expose
        @SerializedName("action")
        Integer action;
        @Expose
        @SerializedName("user_phone")
        String userPhone;
        @Expose
        @SerializedName("pwd")
        String pwd;
        @Expose
        @SerializedName("swh_dev")
        Integer swhDev;
        @Expose
        @SerializedName("device_list")
        JsonArray deviceList;
    }
}
