/*
 * Forwards edit and setting requests for one EE cat eye to CatEyeModule and hands each answer back
 * to the view through notifyUi. Most calls first tell the view a request started, then pass a
 * listener whose result is wrapped in notifyUi. Name edits and deletes also update the local
 * database inside that listener, before the view hears of it. checkToLogin either reports
 * onReadyToQuery when isLoginCatEye is already true, or logs in and reports the outcome.
 */
package com.dorvivo.product.cateye.ptr;

import android.content.Context;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeEEInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyeEEEditContract;

import java.util.List;

/**
 * EE 猫眼编辑：与普通猫眼相同，设备命令用 EE 的接口，另有门铃音量和唤醒（EE 猫眼休眠时收不到命令，
 * 界面先唤醒再下发）。每个请求先回调对应的 Req，结果统一经 notifyUi 回到界面。
 */
public class CatEyeEEEditPtr extends BasePresenter<CatEyeEEEditContract.View> implements CatEyeEEEditContract.Ptr {
    public CatEyeEEEditPtr(CatEyeEEEditContract.View view) {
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
        // Without gateway info the method returns with no view callback at all, so the view stays
        // in its current state.
        if (gatewayInfo == null) {
            return;
        }
        notifyUi(() -> getView().onConnectCatEye());
        // The gateway MAC is passed as the login key, and success selects the connected callback
        // or the error callback.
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
        // which is then passed on to delCatEyeFromDb.
        Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
        String catEyeMac = device == null ? null : device.getDeviceMac();
        ICatEyeDelListener delListener = success -> {
            // The local record is removed only when the server reports success, and before the
            // view is told, so anything the view reads after onCatEyeDel already reflects the
            // removal.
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
        CatEyeModule.getInstance().updateCatEyeE(catEyeId, result -> notifyUi(() -> getView().onCatEyeUpdate(result)));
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
        CatEyeModule.getInstance().rebootCateEyeE(deviceId, success -> notifyUi(() -> getView().onReboot(success)));
    }

    @Override
    public void switchDoorbellLight(String deviceId, boolean lightOpen) {
        // No start callback is sent here. lightOpen is echoed with the result so the view knows
        // which state the answer refers to.
        CatEyeModule.getInstance().doorbellLightSwitchE(deviceId, lightOpen,
                success -> notifyUi(() -> getView().onDoorbellLightSwitch(lightOpen, success)));
    }

    /**
     * 按 uid 查询，结果经 onCatInfo 回来
     */
    @Override
    public void getCateEyeDeviceInfo(CatEye catEye) {
        notifyUi(() -> getView().onInfoQuery());
        CatEyeModule.getInstance().getCatEyeEEDeviceInfo(catEye.getUid(), new ICatEyeEEInfoListener() {
            @Override
            public void onDeviceInfo(CatEyeEEDeviceInfo deviceInfo) {
                notifyUi(() -> getView().onCatInfo(deviceInfo));
            }
        });
    }

    @Override
    public void setDoorbellRingTone(String deviceId, int toneId) {
        // toneId is echoed back with success, as for the light switch.
        CatEyeModule.getInstance().setDoorbellRingToneE(deviceId, toneId,
                success -> notifyUi(() -> getView().onRingToneSetting(toneId, success)));
    }

    @Override
    public void setRingVolume(String deviceId, int volume) {
        // The requested volume is echoed back with success, so the view can match the answer to
        // the value it asked for.
        CatEyeModule.getInstance().setDoorbellRingVolumeE(deviceId, volume,
                success -> notifyUi(() -> getView().onRingVolumeSetting(volume, success)));
    }

    /**
     * 界面立即收到 onWakeUp(type)；设备醒来后直接（不经 notifyUi）调用 listener，listener 可为 null
     */
    @Override
    public void wakeUpCatEye(String deviceId, int type, IWakeUpListener listener) {
        notifyUi(() -> getView().onWakeUp(type));
        CatEyeModule.getInstance().wakeUpDevice(deviceId, () -> {
            if (listener != null) {
                listener.onWakeUp();
            }
        });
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
