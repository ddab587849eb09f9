/*
 * Forwards edit and setting requests for a plain cat eye to CatEyeModule and returns each answer
 * to the view through notifyUi. Requests that change state on the server first report a start
 * callback, then pass a listener. Name edits and deletes also change the local database inside
 * that listener, before the view is notified. checkToLogin either reports onReadyToQuery when
 * already logged in, or logs in with the gateway MAC and reports the result.
 */
package com.dorvivo.product.cateye.ptr;

import android.content.Context;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyeEditContract;

import java.util.List;

/**
 * 猫眼编辑：名称、删除和设置（重启、升级、门铃灯、铃声）用猫眼账号（bid），设备信息查询用 uid，
 * 房间只存本地。每个请求先回调对应的 Req，结果统一经 notifyUi 回到界面。
 */
public class CatEyeEditPtr extends BasePresenter<CatEyeEditContract.View> implements CatEyeEditContract.Ptr {
    public CatEyeEditPtr(CatEyeEditContract.View view) {
        super(view);
    }

    /**
     * 已登录时只回调 onReadyToQuery；否则用网关 mac 登录猫眼服务器
     */
    @Override
    public void checkToLogin(Context context) {
        if (CatEyeModule.getInstance().isLoginCatEye()) {
            notifyUi(() -> getView().onReadyToQuery());
            return;
        }
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // With no gateway info nothing is sent to the view, so it stays as it was.
        if (gatewayInfo == null) {
            return;
        }
        notifyUi(() -> getView().onConnectCatEye());
        CatEyeModule.getInstance().login(context, gatewayInfo.getGatewayMac(), success -> notifyUi(() -> {
            if (success) {
                getView().onCatEyeConnected();
            } else {
                getView().onConnectCatEyeError("连接猫眼服务器失败");
            }
        }));
    }

    @Override
    public void getCatEyeList() {
        notifyUi(() -> getView().onGetCatEyeListReq());
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(List<CatEye> catEyes) {
                notifyUi(() -> getView().onCatEyeList(catEyes));
            }

            @Override
            public void onError(String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }
        });
    }

    /**
     * deviceId 为猫眼设备（BwCatEye）的设备 id；本地没有时为 null
     */
    @Override
    public CatEye queryCatEyeInfo(int deviceId) {
        return CatEyeModule.getInstance().queryCatEyeBaseInfo(deviceId);
    }

    /**
     * deviceId 为猫眼名称（mac），roomId 为房间 id；type 原样交回界面
     */
    @Override
    public void editRoom(String deviceId, int type, String roomId) {
        notifyUi(() -> getView().onCatEyeRoomEdit());
        // Parsing happens after the view was told the edit started. A roomId that is not a decimal
        // int throws NumberFormatException here, and no request is made.
        int id = Integer.parseInt(roomId);
        CatEyeModule.getInstance().editCatEyeRoom(deviceId, id, success -> notifyUi(() -> {
            if (success) {
                // The name is looked up at callback time and is null when no room matches.
                // Example: id 3 with rooms 1 and 3 returns room 3's name.
                getView().onCatEyeRoomEditSuccess(type, roomNameOf(id));
            } else {
                getView().onErrorMsg("修改房间失败");
            }
        }));
    }

    /**
     * deviceId 为猫眼设备的设备 id，catEyeId 为猫眼账号；type 为 "EE" 时按 EE 猫眼删除。
     * 删除成功后同时删掉本地记录
     */
    @Override
    public void delCatEye(int deviceId, String catEyeId, String type) {
        notifyUi(() -> getView().onCatEyeDelReq());
        // The MAC is read up front from the local device table. An unknown deviceId yields null,
        // which is then passed to delCatEyeFromDb.
        Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
        String catEyeMac = device == null ? null : device.getDeviceMac();
        ICatEyeDelListener delListener = success -> {
            // The local record is removed only on success and before the view is told, so anything
            // the view reads after onCatEyeDel already reflects it.
            if (success) {
                CatEyeModule.getInstance().delCatEyeFromDb(deviceId, catEyeMac);
            }
            notifyUi(() -> getView().onCatEyeDel(success));
        };
        // Any type other than the exact string "EE", including null, takes the plain delete.
        if ("EE".equals(type)) {
            CatEyeModule.getInstance().delCatEyeE(catEyeId, delListener);
        } else {
            CatEyeModule.getInstance().delCatEye(catEyeId, delListener);
        }
    }

    /**
     * 回调带设备返回的原始结果码
     */
    @Override
    public void updateCatEye(String catEyeId) {
        notifyUi(() -> getView().onCatEyeUpdateReq());
        CatEyeModule.getInstance().updateCatEye(catEyeId, result -> notifyUi(() -> getView().onCatEyeUpdate(result)));
    }

    /**
     * deviceId 为猫眼设备的设备 id（成功后改本地名称），catEyeId 为猫眼账号
     */
    @Override
    public void editName(int deviceId, String catEyeId, String name) {
        notifyUi(() -> getView().onCatEyeNameEdit());
        CatEyeModule.getInstance().editCatEyeName(catEyeId, name, success -> {
            // The local name changes only on success and before the view callback; on failure the
            // database keeps the old name.
            if (success) {
                CatEyeModule.getInstance().updateDbCatEyeName(deviceId, name);
            }
            notifyUi(() -> getView().onCatEyeEditNameBack(success));
        });
    }

    @Override
    public void rebootCatEye(String deviceId) {
        notifyUi(() -> getView().onRebootReq());
        CatEyeModule.getInstance().rebootCateEye(deviceId, success -> notifyUi(() -> getView().onReboot(success)));
    }

    @Override
    public void switchDoorbellLight(String deviceId, boolean lightOpen) {
        // No start callback is sent here. lightOpen is echoed with the result so the view knows
        // which state the answer refers to.
        CatEyeModule.getInstance().doorbellLightSwitch(deviceId, lightOpen,
                success -> notifyUi(() -> getView().onDoorbellLightSwitch(lightOpen, success)));
    }

    /**
     * 按 uid 查询，结果经 onCatInfo 回来
     */
    @Override
    public void getCateEyeDeviceInfo(CatEye catEye) {
        notifyUi(() -> getView().onInfoQuery());
        CatEyeModule.getInstance().getCatEyeDeviceInfo(catEye.getUid(), new ICatEyeInfoListener() {
            @Override
            public void onDeviceInfo(CatEyeDeviceInfo deviceInfo) {
                notifyUi(() -> getView().onCatInfo(deviceInfo));
            }
        });
    }

    @Override
    public void setDoorbellRingTone(String deviceId, int toneId) {
        // toneId is echoed back with success, as for the light switch.
        CatEyeModule.getInstance().setDoorbellRingTone(deviceId, toneId,
                success -> notifyUi(() -> getView().onRingToneSetting(toneId, success)));
    }

    /**
     * Scans every room in the local database. The first room whose id matches wins, and a null
     * list or no match returns null.
     */
    private static String roomNameOf(int roomId) {
        List<Room> rooms = BwSDK.getRoomModule().queryAllRoomFromDb();
        if (rooms != null) {
            for (Room room : rooms) {
                if (room.getRoomId() == roomId) {
                    return room.getRoomName();
                }
            }
        }
        return null;
    }
}
