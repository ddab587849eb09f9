package com.fentezo.baselib.functionmodule.version;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.HardVersionCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.constants.BwMsgConstant;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.beans.HardVersion;
import com.fentezo.baselib.functionmodule.version.listener.IHardVersionListener;
import com.fentezo.baselib.functionmodule.version.listener.IUpdateListener;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.BwBaseMsgListener;
import com.fentezo.baselib.message.core.BaseMsg;
import com.fentezo.baselib.message.core.BaseMsgCreator;
import com.fentezo.baselib.message.core.MsgGenerator;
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
        sendUpdateReq(BwMsgClass.GWVersionMgmt.DEVICE_UPDATE_CANCEL, BwMsgConstant.MSG_TYPE_SET,
                deviceIds, listener);
    }

    @Override
    public void queryDeviceUpdateState(List<Integer> deviceIds, IUpdateListener listener) {
        sendUpdateReq(BwMsgClass.GWVersionMgmt.DEVICE_UPDATE_QUERY, BwMsgConstant.MSG_TYPE_GET,
                deviceIds, listener);
    }

    @Override
    public void getHardVersion(final IHardVersionListener listener) {
        if (userNoLoginGateway(listener)) {
            return;
        }
        VersionReqMsg msg = createMsg(BwMsgClass.GWVersionMgmt.HARD_VER_QUERY, BwMsgConstant.MSG_TYPE_GET);
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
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
        msg.deviceList = new ArrayList<>();
        for (Integer deviceId : deviceIds) {
            DeviceIdInfo info = new DeviceIdInfo();
            info.deviceId = deviceId;
            msg.deviceList.add(info);
        }
        BwConnectionManager.getInstance().sendMsg(msg, new BwBaseMsgListener(listener) {
            @Override
            protected void onSuccessData(String data) {
                DeviceUpdateRespMsg2 resp = GlobalGson.json2JavaBean(data, DeviceUpdateRespMsg2.class);
                List<DeviceUpdate> deviceList = new ArrayList<>();
                if (resp.getDeviceList() != null) {
                    deviceList = GlobalGson.GSON.fromJson(resp.getDeviceList(),
                            new TypeToken<List<DeviceUpdate>>() {
                            }.getType());
                }
                listener.onDeviceUpdate(deviceList);
            }
        });
    }

    private VersionReqMsg createMsg(final String msgName, final String msgType) {
        return MsgGenerator.getInstance().createMsg(new BaseMsgCreator<VersionReqMsg>() {
            @Override
            protected VersionReqMsg createDetailMsg() {
                VersionReqMsg msg = new VersionReqMsg();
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

    static class VersionReqMsg extends BaseMsg {
        @Expose
        @SerializedName("device_list")
        List<DeviceIdInfo> deviceList;
    }

    static class DeviceIdInfo {
        @Expose
        @SerializedName("device_id")
        int deviceId;
    }
}
