/*
 * Bridges the ICVSS SDK to the app's cat-eye features: a single module object creates one SDK user
 * instance in client role, registers itself as the SDK listener, and receives every server reply
 * as JSON through onMeaasgeResponse. That method maps the reply's "method" string to a number and
 * then to a handler, which decodes the payload and reports to the listener registered for that
 * kind of reply. Most handlers call their single stored listener once and then null it, so a
 * caller must register its listener before sending the request whose reply it waits for. Call-in
 * and alarm-occur listeners are kept in lists and notified on every matching message. Device-list
 * and device-status replies also rewrite the local greenDAO Camera and Device rows and the shared
 * status cache.
 */
package com.fentezo.cateye;

import android.text.TextUtils;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.AlarmsBean;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.RingsBean;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmModeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmOccurListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmSceneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmTimeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmToneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmVolumeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInPreviewListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindAcceptListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeBindReqListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeEEInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeLoginListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeNickSetCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyePlayListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRebootListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordDelListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRecordListListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingVolumeSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenBrightnessSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenResolutionSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenTimeoutSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.baselib.functionmodule.cateye.message.AlarmListResponse;
import com.fentezo.baselib.functionmodule.cateye.message.DoorRingRecordListResponse;
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.utils.CommonUtils;
import com.eques.icvss.api.ICVSSInstanceCreator;
import com.eques.icvss.api.ICVSSListener;
import com.eques.icvss.api.ICVSSUserInstance;
import com.eques.icvss.core.iface.ICVSSRoleType;
import com.eques.icvss.core.module.user.Buddy;
import com.eques.icvss.utils.ELog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * getDaoSession and getGatewayMac are not declared here, so they come from BaseModule.
 */
public class ICVSSUserModule extends BaseModule implements ICVSSListener {
    /**
     * Used by the error logs in getBid.
     */
    private static final String TAG = "UserICVSSModule";

    /**
     * Set by the constructor and nulled by closeIcvss; onBindAcceptBack and getBid call it
     * directly, so they expect the instance to still be open.
     */
    private ICVSSUserInstance mIcvssInstance;
    /**
     * Lazily built by getInstance and reset to null by closeIcvss, so the next getInstance after a
     * close builds a new module and a new SDK instance.
     */
    private static ICVSSUserModule mUserICVSSModule;
    /**
     * Per-object monitor around creating and closing the SDK instance; it is a different lock from
     * the class monitor that getInstance uses.
     */
    private Object lock = new Object();
    /**
     * One-shot: onLoginBack reports one login reply and then drops it.
     */
    private ICatEyeLoginListener loginListener;

    /**
     * Unlike most listeners here, onDevStatusChange does not clear this one, so it keeps receiving
     * every status change until clearStatusListener or clearListeners runs.
     */
    private ICatEyeStatusListener statusListener;

    private ICatEyeListListener catEyeListListener;

    /**
     * Each of the single listener fields below holds at most one waiter; its setter overwrites an
     * earlier one that has not yet been answered, and the overwritten listener is never called.
     */
    private ICatEyeBindReqListener catEyeBindReqListener;
    private ICatEyeBindAcceptListener catEyeBindAcceptListener;
    private ICatEyeDelListener catEyeDelListener;
    private ICatEyeRebootListener catEyeRebootListener;
    private ICatEyeUpdateCallback catEyeUpdateCallback;
    private IRingToneSettingListener ringToneSettingListener;
    private IDoorbellLightSwitchListener lightSwitchListener;
    private ICatEyeNickSetCallback catEyeNickSetCallback;

    private ICatEyeInfoListener catEyeInfoListener;

    /**
     * alarmEnableListener is shared by two reply kinds, alarm_enable_result and
     * alarm_enable_r700_result; whichever arrives first is the one that reaches the listener.
     */
    private ICatEyeAlarmParamListener alarmParamListener;
    private ICatEyeAlarmEnableListener alarmEnableListener;
    private ICatEyeAlarmParamSettingListener paramSettingListener;
    private ICatEyePlayListener playListener;

    private ICatEyeAlarmListListener alarmListListener;
    private ICatEyeRecordListListener recordListListener;

    private ICatEyeAlarmDelListener alarmDelListener;
    private ICatEyeRecordDelListener recordDelListener;

    /**
     * Notified on every "open" call message and never cleared by the handler; adding the same
     * listener twice makes it hear each call twice, and remove takes out one occurrence.
     */
    private List<ICallInListener> callInListeners = new ArrayList<>();
    /**
     * Kept after each preview message, so it stays set until replaced.
     */
    private ICallInPreviewListener callInPreviewListener;

    private ICatEyeEEInfoListener catEyeEEInfoListener;

    private IRingVolumeSettingListener volumeSettingListener;
    private IWakeUpListener wakeUpListener;

    private IAlarmTimeSetListener alarmTimeSetListener;
    private IAlarmSceneSetListener alarmSceneSetListener;
    private IAlarmModeSetListener alarmModeSetListener;
    private IAlarmToneSetListener alarmToneSetListener;
    private IAlarmVolumeSetListener alarmVolumeSetListener;

    private IScreenResolutionSetListener screenResolutionSetListener;
    private IScreenTimeoutSetListener screenTimeoutSetListener;
    private IScreenBrightnessSetListener screenBrightnessSetListener;
    /**
     * Like callInListeners, this list persists across messages and is only changed through add and
     * remove.
     */
    private List<IAlarmOccurListener> alarmOccurListeners = new ArrayList<>();

    /**
     * The list allows duplicates, so a listener added twice is notified twice per alarm.
     */
    public void addAlarmOccurListener(IAlarmOccurListener listener) {
        alarmOccurListeners.add(listener);
    }

    public void removeAlarmOccurListener(IAlarmOccurListener listener) {
        alarmOccurListeners.remove(listener);
    }

    public void setScreenResolutionSetListener(IScreenResolutionSetListener screenResolutionSetListener) {
        this.screenResolutionSetListener = screenResolutionSetListener;
    }

    public void setScreenTimeoutSetListener(IScreenTimeoutSetListener screenTimeoutSetListener) {
        this.screenTimeoutSetListener = screenTimeoutSetListener;
    }

    public void setScreenBrightnessSetListener(IScreenBrightnessSetListener screenBrightnessSetListener) {
        this.screenBrightnessSetListener = screenBrightnessSetListener;
    }

    public void setAlarmSceneSetListener(IAlarmSceneSetListener alarmSceneSetListener) {
        this.alarmSceneSetListener = alarmSceneSetListener;
    }

    public void setAlarmModeSetListener(IAlarmModeSetListener alarmModeSetListener) {
        this.alarmModeSetListener = alarmModeSetListener;
    }

    public void setAlarmToneSetListener(IAlarmToneSetListener alarmToneSetListener) {
        this.alarmToneSetListener = alarmToneSetListener;
    }

    public void setAlarmVolumeSetListener(IAlarmVolumeSetListener alarmVolumeSetListener) {
        this.alarmVolumeSetListener = alarmVolumeSetListener;
    }

    public void setAlarmTimeSetListener(IAlarmTimeSetListener alarmTimeSetListener) {
        this.alarmTimeSetListener = alarmTimeSetListener;
    }

    public void setVolumeSettingListener(IRingVolumeSettingListener volumeSettingListener) {
        this.volumeSettingListener = volumeSettingListener;
    }

    public void setWakeUpListener(IWakeUpListener wakeUpListener) {
        this.wakeUpListener = wakeUpListener;
    }

    public void setCatEyeEEInfoListener(ICatEyeEEInfoListener catEyeEEInfoListener) {
        this.catEyeEEInfoListener = catEyeEEInfoListener;
    }

    public void setCallInPreviewListener(ICallInPreviewListener callInPreviewListener) {
        this.callInPreviewListener = callInPreviewListener;
    }

    /**
     * Registers a long-lived listener for incoming calls; pair with removeCallInListener when the
     * caller goes away.
     */
    public void addCallInListener(ICallInListener listener) {
        callInListeners.add(listener);
    }

    public void removeCallInListener(ICallInListener listener) {
        callInListeners.remove(listener);
    }

    public void setRecordDelListener(ICatEyeRecordDelListener recordDelListener) {
        this.recordDelListener = recordDelListener;
    }

    public void setAlarmDelListener(ICatEyeAlarmDelListener alarmDelListener) {
        this.alarmDelListener = alarmDelListener;
    }

    public void setRecordListListener(ICatEyeRecordListListener recordListListener) {
        this.recordListListener = recordListListener;
    }

    public void setAlarmListListener(ICatEyeAlarmListListener alarmListListener) {
        this.alarmListListener = alarmListListener;
    }

    public void setPlayListener(ICatEyePlayListener playListener) {
        this.playListener = playListener;
    }

    public void setParamSettingListener(ICatEyeAlarmParamSettingListener paramSettingListener) {
        this.paramSettingListener = paramSettingListener;
    }

    public void setAlarmEnableListener(ICatEyeAlarmEnableListener alarmEnableListener) {
        this.alarmEnableListener = alarmEnableListener;
    }

    public void setAlarmParamListener(ICatEyeAlarmParamListener alarmParamListener) {
        this.alarmParamListener = alarmParamListener;
    }

    public void setCatEyeBindAcceptListener(ICatEyeBindAcceptListener catEyeBindAcceptListener) {
        this.catEyeBindAcceptListener = catEyeBindAcceptListener;
    }

    public void setCatEyeBindReqListener(ICatEyeBindReqListener catEyeBindReqListener) {
        this.catEyeBindReqListener = catEyeBindReqListener;
    }

    public void setCatEyeDelListener(ICatEyeDelListener catEyeDelListener) {
        this.catEyeDelListener = catEyeDelListener;
    }

    public void setCatEyeRebootListener(ICatEyeRebootListener catEyeRebootListener) {
        this.catEyeRebootListener = catEyeRebootListener;
    }

    /**
     * Package-private, so only classes in this package can register update, ring-tone, light,
     * nickname, info, status, list and login listeners.
     */
    void setCatEyeUpdateCallback(ICatEyeUpdateCallback catEyeUpdateCallback) {
        this.catEyeUpdateCallback = catEyeUpdateCallback;
    }

    void setRingToneSettingListener(IRingToneSettingListener ringToneSettingListener) {
        this.ringToneSettingListener = ringToneSettingListener;
    }

    /**
     * lightSwitchListener answers both db_light_enable_result and alarm_light_switch_r700_result.
     */
    void setLightSwitchListener(IDoorbellLightSwitchListener lightSwitchListener) {
        this.lightSwitchListener = lightSwitchListener;
    }

    void setCatEyeNickSetCallback(ICatEyeNickSetCallback catEyeNickSetCallback) {
        this.catEyeNickSetCallback = catEyeNickSetCallback;
    }

    void setCatEyeInfoListener(ICatEyeInfoListener catEyeInfoListener) {
        this.catEyeInfoListener = catEyeInfoListener;
    }

    void setStatusListener(ICatEyeStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * Needed because onDevStatusChange never clears the status listener itself.
     */
    void clearStatusListener() {
        statusListener = null;
    }

    void setCatEyeListListener(ICatEyeListListener catEyeListListener) {
        this.catEyeListListener = catEyeListListener;
    }

    void setLoginListener(ICatEyeLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Double-checked creation under the class monitor; the first call also creates the SDK
     * instance through the private constructor.
     */
    public static ICVSSUserModule getInstance() {
            if (mUserICVSSModule == null) {
                synchronized (ICVSSUserModule.class) {
                    if (mUserICVSSModule == null) {
                        mUserICVSSModule = new ICVSSUserModule();
                    }
                }
            }

        return mUserICVSSModule;
    }

    /**
     * Passing this as the listener routes all SDK callbacks (disconnect, ping and message replies)
     * into this object.
     */
    private  ICVSSUserModule() {
        synchronized (lock) {
            this.mIcvssInstance = ICVSSInstanceCreator.createUserInstance(ICVSSRoleType.CLIENT, this);
        }
    }



    /**
     * Returns null after closeIcvss, even on a module reference that was obtained earlier.
     */
    public ICVSSUserInstance getIcvss() {
        return this.mIcvssInstance;
    }

    /**
     * Drops the static holder first so the next getInstance builds a new module, then closes the
     * SDK through the static ICVSSInstanceCreator.close and nulls the instance; listeners still
     * stored on this object stay set but it is no longer returned by getInstance.
     */
    public void closeIcvss() {
        synchronized (lock) {
            if (mUserICVSSModule != null) {
                mUserICVSSModule = null;
            }
            if (mIcvssInstance != null) {
                ICVSSInstanceCreator.close();
                mIcvssInstance = null;
            }
        }
    }

    /**
     * Clears only the login and status listeners; every other pending one-shot listener and both
     * listener lists are left as they are.
     */
    public void clearListeners() {
        loginListener = null;
        statusListener = null;
    }

    /**
     * Disconnect notifications from the SDK are ignored.
     */
    @Override
    public void onDisconnect(int i) {

    }

    /**
     * Ping-pong notifications are ignored.
     */
    @Override
    public void onPingPong(int i) {

    }


    /**
     * Two-stage dispatch: the method string becomes a type number, and the second switch picks the
     * handler. For example {"method":"devst"} gives type 1 and goes to onDevStatusChange. Replies
     * whose method ends in _r700_result carry their status as value.val, where 0 means success;
     * older replies use result equal to 1 or code equal to 4000 instead.
     */
    @Override
    public void onMeaasgeResponse(JSONObject receive) {
        // org.json optString yields an empty string when the key is absent, and an empty or
        // unknown method falls to the default branch and leaves type at -1.
        String method = receive.optString("method");
        if (method == null) {
            return;
        }
        int type = -1;
        switch (method) {
            case "login":
                type = 0;
                break;
            case "devst":
                type = 1;
                break;
            case "on_addbdy_req":
                type = 2;
                break;
            case "on_addbdy_result":
                type = 3;
                break;
            case "bdylist":
                type = 4;
                break;
            case "deviceinfo_result":
                type = 5;
                break;
            case "setnick":
                type = 6;
                break;
            case "db_light_enable_result":
                type = 7;
                break;
            case "set_doorbell_ring_result":
                type = 8;
                break;
            case "rmbdy_result":
                type = 9;
                break;
            case "restart_device_result":
                type = 10;
                break;
            case "upgrade_result":
                type = 11;
                break;
            case "alarm_get_result":
                type = 12;
                break;
            case "alarm_enable_result":
                type = 13;
                break;
            case "alarm_set_result":
                type = 14;
                break;
            case "videoplay_status_playing":
                type = 15;
                break;
            case "almlist":
                type = 16;
                break;
            case "ringlist":
                type = 17;
                break;
            case "delalm":
                type = 18;
                break;
            case "delring":
                type = 19;
                break;
            case "call":
                type = 20;
                break;
            case "filetrans":
                type = 21;
                break;
            case "locklist":
                type = 22;
                break;
            case "bindlock":
                type = 23;
                break;
            case "unbindlock":
                type = 24;
                break;
            case "lockmsglist":
                type = 25;
                break;
            case "lockalarmlist":
                type = 26;
                break;
            case "deviceinfo_r700_result":
                type = 27;
                break;
            case "wake_up_t1_r700_result":
                type = 28;
                break;
            case "alarm_light_switch_r700_result":
                type = 29;
                break;
            case "set_ringtone_r700_result":
                type = 30;
                break;
            case "set_ringvol_r700_result":
                type = 31;
                break;
            case "update_confirm_r700_result":
                type = 32;
                break;
            case "remote_restart_r700_result":
                type = 33;
                break;
            case "alarm_enable_r700_result":
                type = 34;
                break;
            case "linger_alm_time_r700_result":
                type = 35;
                break;
            case "alarm_sensitivity_r700_result":
                type = 36;
                break;
            case "alarm_mode_r700_result":
                type = 37;
                break;
            case "alarm_ringtone_r700_result":
                type = 38;
                break;
            case "alarm_ringvol_r700_result":
                type = 39;
                break;
            case "camera_resolution_r700_result":
                type = 40;
                break;
            case "lcd_timeout_r700_result":
                type = 41;
                break;
            case "lcd_lum_r700_result":
                type = 42;
                break;
            case "newalm":
                type = 43;
                break;
            default:
                break;
        }
        // Types 22 to 26 (the lock-related methods) get a number above but have no case here, so
        // those replies are ignored, as is -1.
        switch (type) {
            case 0:
                onLoginBack(receive);
                break;
            case 1:
                onDevStatusChange(receive);
                break;
            case 2:
                onBindReq(receive);
                break;
            case 3:
                onBindAcceptBack(receive);
                break;
            case 4:
                onDeviceListBack(receive);
                break;
            case 5:
                onDeviceInfoBack(receive);
                break;
            case 6:
                onNickSetBack(receive);
                break;
            case 7:
                onLightSetBack(receive);
                break;
            case 8:
                onRingToneSetBack(receive);
                break;
            case 9:
                onDelCallback(receive);
                break;
            case 10:
                onRebootCallback(receive);
                break;
            case 11:
                onUpdateCallback(receive);
                break;
            case 12:
                onAlarmParamBack(receive);
                break;
            case 13:
                onAlarmEnableBack(receive);
                break;
            case 14:
                onAlarmParamSetBack(receive);
                break;
            case 15:
                onVideoPlay(receive);
                break;
            case 16:
                onAlarmListBack(receive);
                break;
            case 17:
                onRingRecordListBack(receive);
                break;
            case 18:
                onAlarmDelBack(receive);
                break;
            case 19:
                onRecordDelBack(receive);
                break;
            case 20:
                onDoorbellRing(receive);
                break;
            case 21:
                onDoorbellPreviewImage(receive);
                break;
            // Types 27 onward are the _r700 replies, except 43, which is the unsolicited new-alarm
            // push.
            case 27:
                onDeviceEEInfoBack(receive);
                break;
            case 28:
                onDeviceWakeUp(receive);
                break;

            case 29:
                onLightSetBackT(receive);
                break;
            case 30:
                onRingToneSetBackT(receive);
                break;
            case 31:
                onRingVolumeSetBackT(receive);
                break;
            case 32:
                onUpdateCallbackT(receive);
                break;
            case 33:
                onRebootCallbackT(receive);
                break;
            case 34:
                onAlarmEnableBackT(receive);
                break;
            case 35:
                onAlarmTimeSetBackT(receive);
                break;
            case 36:
                onAlarmSceneSetBackT(receive);
                break;
            case 37:
                onAlarmModeSetBackT(receive);
                break;
            case 38:
                onAlarmToneSetBackT(receive);
                break;
            case 39:
                onAlarmVolumeSetBackT(receive);
                break;
            case 40:
                onScreenResolBackT(receive);
                break;
            case 41:
                onScreenTimeoutBackT(receive);
                break;
            case 42:
                onScreenBrightnessBackT(receive);
                break;
            case 43:
                onAlarmOccur(receive);
                break;
            default:
                break;
        }
    }

    /**
     * Turns a new-alarm push into a display name for every registered alarm listener. With no
     * listeners it returns before the database lookup; a push without bid or with a bid that
     * CatEyeModule does not know notifies nobody.
     */
    private void onAlarmOccur(JSONObject object) {
        if (alarmOccurListeners.size() == 0) {
            return;
        }
        String bid = object.optString("bid");
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        CatEye catEye = CatEyeModule.getInstance().queryCatEyeBaseInfoByBid(bid);
        if (catEye != null) {
            String nick = catEye.getNick();
            // Falls back to the device name when the user never set a nickname.
            if (TextUtils.isEmpty(nick)) {
                nick = catEye.getName();
            }
            for (IAlarmOccurListener listener : alarmOccurListeners) {
                listener.onAlarmOccur(nick);
            }
        }
    }

    /**
     * Reads value.val from the reply and reports val equal to 0 as success, then clears the
     * listener. The reply is expected to carry a value object. Because optInt defaults to 0, a
     * value object without val counts as success: {"value":{}} gives true, {"value":{"val":2}}
     * gives false.
     */
    private void onScreenBrightnessBackT(JSONObject receive) {
        if (screenBrightnessSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        screenBrightnessSetListener.onSetBack(result == 0);
        screenBrightnessSetListener = null;
    }

    /**
     * Same value.val rule as the brightness reply: 0 is success, any other number is failure, and
     * the listener is dropped afterwards.
     */
    private void onScreenTimeoutBackT(JSONObject receive) {
        if (screenTimeoutSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        screenTimeoutSetListener.onSetBack(result == 0);
        screenTimeoutSetListener = null;
    }

    /**
     * Resolution reply; follows the value.val equals 0 success rule and clears the one-shot
     * listener.
     */
    private void onScreenResolBackT(JSONObject receive) {
        if (screenResolutionSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        screenResolutionSetListener.onSetBack(result == 0);
        screenResolutionSetListener = null;
    }

    /**
     * Alarm volume reply; success when value.val is 0, then the listener is dropped.
     */
    private void onAlarmVolumeSetBackT(JSONObject receive) {
        if (alarmVolumeSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        alarmVolumeSetListener.onSetBack(result == 0);
        alarmVolumeSetListener = null;
    }

    /**
     * Alarm tone reply; success when value.val is 0, then the listener is dropped.
     */
    private void onAlarmToneSetBackT(JSONObject receive) {
        if (alarmToneSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        alarmToneSetListener.onSetBack(result == 0);
        alarmToneSetListener = null;
    }

    /**
     * Alarm mode reply; success when value.val is 0, then the listener is dropped.
     */
    private void onAlarmModeSetBackT(JSONObject receive) {
        if (alarmModeSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        alarmModeSetListener.onSetBack(result == 0);
        alarmModeSetListener = null;
    }

    /**
     * Alarm scene reply, dispatched from alarm_sensitivity_r700_result; success when value.val is
     * 0.
     */
    private void onAlarmSceneSetBackT(JSONObject receive) {
        if (alarmSceneSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        alarmSceneSetListener.onSetBack(result == 0);
        alarmSceneSetListener = null;
    }

    /**
     * Alarm time reply, dispatched from linger_alm_time_r700_result; success when value.val is 0.
     */
    private void onAlarmTimeSetBackT(JSONObject receive) {
        if (alarmTimeSetListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        alarmTimeSetListener.onSetBack(result == 0);
        alarmTimeSetListener = null;
    }

    /**
     * _r700 variant of the alarm-enable reply: success is value.val equal to 0, whereas
     * onAlarmEnableBack treats result equal to 1 as success for the same listener.
     */
    private void onAlarmEnableBackT(JSONObject receive) {
        if (alarmEnableListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        alarmEnableListener.onSettingCallback(result == 0);
        alarmEnableListener = null;
    }

    /**
     * _r700 reboot reply: value.val of 0 means success, opposite in form to onRebootCallback,
     * where result 1 means success.
     */
    private void onRebootCallbackT(JSONObject receive) {
        if (catEyeRebootListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        catEyeRebootListener.onRebootCallback(result == 0);
        catEyeRebootListener = null;
    }

    /**
     * Passes the raw val number through instead of a boolean, so the callback gets to interpret
     * it; the older upgrade reply passes its raw result field the same way.
     */
    private void onUpdateCallbackT(JSONObject receive) {
        if (catEyeUpdateCallback == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        catEyeUpdateCallback.onUpdate(result);
        catEyeUpdateCallback = null;
    }

    /**
     * Ring tone reply for _r700 devices: val 0 is success; shares ringToneSettingListener with
     * onRingToneSetBack.
     */
    private void onRingToneSetBackT(JSONObject receive) {
        if (ringToneSettingListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        if (result == 0) {
            ringToneSettingListener.onRingToneSetting(true);
        } else {
            ringToneSettingListener.onRingToneSetting(false);
        }
        ringToneSettingListener = null;
    }

    /**
     * Light switch reply for _r700 devices: val 0 is success; shares lightSwitchListener with
     * onLightSetBack.
     */
    private void onLightSetBackT(JSONObject receive) {
        if (lightSwitchListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        if (result == 0) {
            lightSwitchListener.onSettingCallback(true);
        } else {
            lightSwitchListener.onSettingCallback(false);
        }
        lightSwitchListener = null;
    }

    /**
     * Ring volume reply; only _r700 replies reach this listener, and val 0 means success.
     */
    private void onRingVolumeSetBackT(JSONObject receive) {
        if (volumeSettingListener == null) {
            return;
        }
        JSONObject data = receive.optJSONObject("value");
        int result = data.optInt("val");
        if (result == 0) {
            volumeSettingListener.onRingVolumeSetting(true);
        } else {
            volumeSettingListener.onRingVolumeSetting(false);
        }
        volumeSettingListener = null;
    }

    /**
     * The payload is not read; any wake-up reply fires the pending listener once and clears it.
     */
    private void onDeviceWakeUp(JSONObject receive) {
        if (wakeUpListener != null) {
            wakeUpListener.onWakeUp();
            wakeUpListener = null;
        }
    }

    /**
     * The value object is converted to a CatEyeEEDeviceInfo through Gson. When value is missing
     * the listener is cleared without being called, so the caller gets no reply at all.
     */
    private void onDeviceEEInfoBack(JSONObject receive) {
        if (catEyeEEInfoListener != null) {
            JSONObject data = receive.optJSONObject("value");
            if (data != null) {
                String json = data.toString();
                CatEyeEEDeviceInfo eeDeviceInfo = GlobalGson.json2JavaBean(json, CatEyeEEDeviceInfo.class);
                catEyeEEInfoListener.onDeviceInfo(eeDeviceInfo);
            }
            catEyeEEInfoListener = null;
        }
    }

    /**
     * Hands the sender ("from") and the picture file id ("fid") to the preview listener. Missing
     * keys arrive as empty strings, and the listener is not cleared, so it hears every preview.
     */
    private void onDoorbellPreviewImage(JSONObject receive) {
        if (callInPreviewListener == null) {
            return;
        }
        String bid = receive.optString("from");
        String picId = receive.optString("fid");
        callInPreviewListener.onPreviewFileId(bid, picId);
    }

    /**
     * Only a call message whose state is "open" is reported; any other state is ignored. Each
     * registered listener gets the caller id from "from" and the stream id from "sid".
     */
    private void onDoorbellRing(JSONObject receive) {
        String callState = receive.optString("state");
        if ("open".equals(callState)) {
            if (callInListeners == null || callInListeners.size() <= 0) {
                return;
            }
            String from = receive.optString("from");
            String streamId = receive.optString("sid");
            for (ICallInListener listener : callInListeners) {
                listener.onCallIn(from, streamId);
            }
        }
    }

    /**
     * Code 4000 is the server's success code here; any other code, or a missing code (optInt gives
     * 0), reports failure.
     */
    private void onRecordDelBack(JSONObject receive) {
        if (recordDelListener == null) {
            return;
        }
        int code = receive.optInt("code");
        if (code == 4000) {
            recordDelListener.onDelete(true);
        } else {
            recordDelListener.onDelete(false);
        }
        recordDelListener = null;
    }

    /**
     * Same code-4000 success rule as the record delete; the listener is cleared after one reply.
     */
    private void onAlarmDelBack(JSONObject receive) {
        if (alarmDelListener == null) {
            return;
        }
        int code = receive.optInt("code");
        if (code == 4000) {
            alarmDelListener.onDelete(true);
        } else {
            alarmDelListener.onDelete(false);
        }
        alarmDelListener = null;
    }

    /**
     * The whole reply is converted to DoorRingRecordListResponse with Gson, and its max and rings
     * list are passed through unchanged before the listener is dropped.
     */
    private void onRingRecordListBack(JSONObject receive) {
        if (recordListListener == null) {
            return;
        }
        DoorRingRecordListResponse response = GlobalGson.json2JavaBean(receive.toString(), DoorRingRecordListResponse.class);
        List<RingsBean> ringsBeans = response.getRings();
        int max = response.getMax();
        recordListListener.onRecordList(max, ringsBeans);
        recordListListener = null;
    }

    /**
     * Mirrors onRingRecordListBack for alarm records: Gson converts the reply to
     * AlarmListResponse, then max and the alarms list go to the listener.
     */
    private void onAlarmListBack(JSONObject receive) {
        if (alarmListListener == null) {
            return;
        }
        AlarmListResponse response = GlobalGson.json2JavaBean(receive.toString(), AlarmListResponse.class);
        List<AlarmsBean> alarmsBeans = response.getAlarms();
        int max = response.getMax();
        alarmListListener.onAlarmList(max, alarmsBeans);
        alarmListListener = null;
    }

    /**
     * Any videoplay_status_playing reply fires the pending play listener once; the payload is not
     * inspected.
     */
    private void onVideoPlay(JSONObject receive) {
        if (playListener == null) {
            return;
        }
        playListener.onPlaying();
        playListener = null;
    }

    /**
     * No failure path exists here: any alarm_set_result reply is reported as success.
     */
    private void onAlarmParamSetBack(JSONObject receive) {
        if (paramSettingListener == null) {
            return;
        }
        paramSettingListener.onSettingSuccess();
        paramSettingListener = null;
    }

    /**
     * Older alarm-enable reply: result equal to 1 is success, anything else (including a missing
     * field, read as 0) is failure.
     */
    private void onAlarmEnableBack(JSONObject receive) {
        if (alarmEnableListener == null) {
            return;
        }
        int result = receive.optInt("result");
        if (result == 1) {
            alarmEnableListener.onSettingCallback(true);
        } else {
            alarmEnableListener.onSettingCallback(false);
        }
        alarmEnableListener = null;
    }

    /**
     * The whole reply is converted to CatEyeAlarmParam with Gson and handed over, then the
     * listener is dropped.
     */
    private void onAlarmParamBack(JSONObject receive) {
        if (alarmParamListener == null) {
            return;
        }
        CatEyeAlarmParam alarmParam = GlobalGson.json2JavaBean(receive.toString(), CatEyeAlarmParam.class);
        alarmParamListener.onAlarmInfo(alarmParam);
        alarmParamListener = null;
    }

    /**
     * Older reboot reply: result 1 is success, so a reply without result reports failure.
     */
    private void onRebootCallback(JSONObject receive) {
        if (catEyeRebootListener == null) {
            return;
        }
        int result = receive.optInt("result");
        if (result == 1) {
            catEyeRebootListener.onRebootCallback(true);
        } else {
            catEyeRebootListener.onRebootCallback(false);
        }
        catEyeRebootListener = null;
    }

    /**
     * Delete-device reply uses the code field: 4000 is success; the listener is then cleared.
     */
    private void onDelCallback(JSONObject receive) {
        if (catEyeDelListener == null) {
            return;
        }
        int code = receive.optInt("code");
        if (code == 4000) {
            catEyeDelListener.onDelCallback(true);
        } else {
            catEyeDelListener.onDelCallback(false);
        }
        catEyeDelListener = null;
    }

    /**
     * Forwards the raw result number; 0 is passed when the field is missing.
     */
    private void onUpdateCallback(JSONObject receive) {
        if (catEyeUpdateCallback == null) {
            return;
        }
        int result = receive.optInt("result");
        catEyeUpdateCallback.onUpdate(result);
        catEyeUpdateCallback = null;
    }

    /**
     * Older ring-tone reply: result 1 means success.
     */
    private void onRingToneSetBack(JSONObject receive) {
        if (ringToneSettingListener == null) {
            return;
        }
        int result = receive.optInt("result");
        if (result == 1) {
            ringToneSettingListener.onRingToneSetting(true);
        } else {
            ringToneSettingListener.onRingToneSetting(false);
        }
        ringToneSettingListener = null;
    }

    /**
     * Older doorbell-light reply: result 1 means success.
     */
    private void onLightSetBack(JSONObject receive) {
        if (lightSwitchListener == null) {
            return;
        }
        int result = receive.optInt("result");
        if (result == 1) {
            lightSwitchListener.onSettingCallback(true);
        } else {
            lightSwitchListener.onSettingCallback(false);
        }
        lightSwitchListener = null;
    }

    /**
     * Nickname reply: code 4000 means success, and the callback is cleared afterwards.
     */
    private void onNickSetBack(JSONObject receive) {
        if (catEyeNickSetCallback == null) {
            return;
        }
        int code = receive.optInt("code");
        if (code == 4000) {
            catEyeNickSetCallback.onSetCallback(true);
        } else {
            catEyeNickSetCallback.onSetCallback(false);
        }
        catEyeNickSetCallback = null;
    }

    /**
     * The whole reply is converted to CatEyeDeviceInfo with Gson for the pending info listener.
     */
    private void onDeviceInfoBack(JSONObject receive) {
        if (catEyeInfoListener == null) {
            return;
        }
        CatEyeDeviceInfo catEyeInfo = GlobalGson.json2JavaBean(receive.toString(), CatEyeDeviceInfo.class);
        catEyeInfoListener.onDeviceInfo(catEyeInfo);
        catEyeInfoListener = null;
    }

    /**
     * Handles a device status push keyed by the reply's "name" field, which is matched against
     * CameraUid and DeviceMac, the fields that catEyeToCamera and catEyeToDevice fill from the cat
     * eye's name. A non-empty uid is written into the camera password and device product name, the
     * same fields those converters use for uid. The status is always cached, and the listener, if
     * set, is told whether status equals 1.
     */
    private void onDevStatusChange(JSONObject receive) {
        String bid = receive.optString("name");
        if (TextUtils.isEmpty(bid)) {
            return;
        }
        String uid = receive.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            DaoSession session = getDaoSession(null);
            if (session != null) {
                CameraDao cameraDao = session.getCameraDao();
                // unique() expects at most one type-2 camera per name; zero matches gives null and
                // skips the update.
                Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2), CameraDao.Properties.CameraUid.eq(bid)).unique();
                if (camera != null) {
                    camera.setCameraPassword(uid);
                    cameraDao.insertOrReplaceInTx(camera);
                }
                DeviceDao deviceDao = session.getDeviceDao();
                // When several cat-eye devices share the name, only the first row is updated.
                List<Device> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(bid), DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
                if (devices != null && devices.size() > 0) {
                    Device device = devices.get(0);
                    device.setProductName(uid);
                    deviceDao.insertOrReplaceInTx(device);
                }
            }
        }
        // Cached even without a listener, so CatEyeStatusCache stays current; a missing status is
        // read as 0 and reported as offline.
        int status = receive.optInt("status");
        CatEyeStatusCache.getInstance().cacheStatus(bid, status);
        if (statusListener != null) {
            boolean online = status == 1;
            statusListener.onStatusChange(bid, online);
        }
    }

    /**
     * Rebuilds the local copy of the buddy list: every "bdylist" entry with a bid becomes a
     * CatEye, and its status, uid and remote-upgrade flag come from the matching "onlines" entry.
     * All existing BwCatEye Device rows and type-2 Camera rows are then deleted and replaced, so
     * an empty list removes every stored cat eye. The list listener is notified once and cleared.
     */
    private void onDeviceListBack(JSONObject receive) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return;
        }
        CameraDao cameraDao = session.getCameraDao();
        DeviceDao deviceDao = session.getDeviceDao();

        JSONArray catEyes = receive.optJSONArray("bdylist");
        JSONArray onlines = receive.optJSONArray("onlines");

        int size = catEyes.length();
        List<CatEye> realCatEyes = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        List<Camera> cameras = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            JSONObject catEye = catEyes.optJSONObject(i);
            if (catEye == null) {
                continue;
            }
            // The null default means only a missing bid is skipped; an empty-string bid is kept.
            String bid = catEye.optString("bid", null);

            if (bid == null) { // 如果猫眼账号为空
                continue;
            }
            CatEye oneCatEye = new CatEye();
            oneCatEye.setBid(bid);
            oneCatEye.setName(catEye.optString("name", null));
            oneCatEye.setNick(catEye.optString("nick", null));

            // 更新猫眼在线状态等信息
            parseDeviceStatus(onlines, oneCatEye);

            // A room id of -1 from the cache means unknown, and the room is then taken from the
            // existing Camera row. This lookup must run before the Camera rows are deleted below,
            // otherwise room assignments would be lost on each refresh; a cat eye with no cached
            // room and no camera row keeps -1.
            int roomId = CatEyeRoomCache.getInstance().getRoomInfo(oneCatEye.getName());
            if (roomId == -1) {
                Camera camera = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2), CameraDao.Properties.CameraUid.eq(oneCatEye.getName())).unique();
                if (camera != null) {
                    roomId = camera.getRoomId();
                }
            }
            oneCatEye.setRoomId(roomId);

            // 得到猫眼列表
            realCatEyes.add(oneCatEye);
            devices.add(catEyeToDevice(oneCatEye));
            cameras.add(catEyeToCamera(oneCatEye));
        }

        // 先删除devices数据库中所有的猫眼类型设备，再在里面插入新的类型数据
        List<Device> cateyeDevices = deviceDao.queryBuilder().where(DeviceDao.Properties.ProductType.eq("BwCatEye")).list();
        // The delete-then-insert pair is not wrapped in one transaction, so readers between the
        // two calls can see no cat-eye devices.
        if (cateyeDevices != null) {
            deviceDao.deleteInTx(cateyeDevices);
        }
        deviceDao.insertOrReplaceInTx(devices);

        LogUtils.d("--------------- 插入数据库 onDeviceListBack ----- ");
        // 先删除数据库camera中的猫眼类型数据，再插入
        List<Camera> cateyeCameras = cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2)).list();
        if (cateyeCameras != null) {
            cameraDao.deleteInTx(cateyeCameras);
        }
        cameraDao.insertOrReplaceInTx(cameras);


        if (catEyeListListener != null) {
            catEyeListListener.onCatEyeList(realCatEyes);
        }
        // Cleared whether or not a listener was set, so the next list request needs a fresh
        // registration.
        catEyeListListener = null;
    }

    /**
     * Type 2 marks cat-eye cameras and matches the type-2 queries in the status and list handlers.
     * The name goes to CameraUid, bid to CameraAccount, uid to CameraPassword, the nickname to
     * CameraName, and the remote-upgrade flag to SaveInServer.
     */
    private Camera catEyeToCamera(CatEye cateye) {
        Camera camera = new Camera();
        camera.setType(2);
        camera.setGatewayMac(getGatewayMac());
        camera.setCameraName(cateye.getNick());
        camera.setRoomId(cateye.getRoomId());
        camera.setCameraUid(cateye.getName());
        camera.setCameraAccount(cateye.getBid());
        camera.setCameraPassword(cateye.getUid());
        camera.setSaveInServer(cateye.getRemoteUpg());
        return camera;
    }

    /**
     * deviceId comes from name.hashCode(), so the same cat eye gets the same id on every list
     * refresh. The name doubles as DeviceMac, the bid goes to BindCatEye, the uid to ProductName
     * and the remote-upgrade flag to Address; the BwCatEye product type is what the delete query
     * in onDeviceListBack selects on.
     */
    private Device catEyeToDevice(CatEye cateye){
        Device device = new Device();
        String name = cateye.getName();
        device.setDeviceId(name.hashCode());
        device.setDeviceMac(name);
        device.setBindCatEye(cateye.getBid());
        device.setDeviceName(cateye.getNick());
        device.setProductName(cateye.getUid());
        device.setRoomId(cateye.getRoomId());
        device.setAddress(cateye.getRemoteUpg());
        device.setDeviceAttr("CAT_EYE");
        device.setProductType("BwCatEye");
        return device;
    }


    /**
     * Linear scan of the onlines array for the entry whose bid equals this cat eye's bid; the
     * first match fills status (0 when absent), remote-upgrade flag and uid, and returns. With no
     * match the CatEye keeps its defaults and the status cache is not touched.
     */
    private void parseDeviceStatus(JSONArray onlines, CatEye catEye) {
        int size = onlines.length();
        for (int i = 0; i < size; i++) {
            JSONObject status = onlines.optJSONObject(i);
            if (status == null) {
                continue;
            }
            String bid = status.optString("bid", null);
            if (bid == null || !bid.equals(catEye.getBid())) {
                continue;
            }
            int deviceStatus = status.optInt("status", 0);

            // Keyed by name, the same key onDevStatusChange uses, so both paths update one cache
            // entry.
            CatEyeStatusCache.getInstance().cacheStatus(catEye.getName(), deviceStatus);

            catEye.setStatus(deviceStatus);
            catEye.setRemoteUpg(status.optInt("remoteupg"));

            catEye.setUid(status.optString("uid"));
            return;
        }

    }

    /**
     * Login reply: code 4000 is success; the listener is cleared so a later login reply with no
     * new listener is ignored.
     */
    private void onLoginBack(JSONObject receive) {
        if (loginListener == null) {
            return;
        }
        int result = receive.optInt("code");
        if (result == 4000) {
            loginListener.onLogin(true);
        } else {
            loginListener.onLogin(false);
        }
        loginListener = null;
    }

    /**
     * Passes the request id and the "oldbdy" value (null when absent) to the one-shot bind-request
     * listener. The log line runs even when nobody is listening.
     */
    private void onBindReq(JSONObject receive) {
        LogHelper.d("收到猫眼绑定请求");
        if (catEyeBindReqListener == null) {
            return;
        }
        String reqId = receive.optString("reqid");

        String bid = receive.optString("oldbdy", null);
        catEyeBindReqListener.onBindReq(reqId, bid);
        catEyeBindReqListener = null;
    }

    /**
     * Acts on the bind result before notifying anyone. Code 4000 refreshes the cat-eye list. Code
     * 4407 logs the user out and logs in again with the gateway MAC as account, then refreshes the
     * list once login answers; the success flag is ignored, so the refresh runs either way. These
     * steps happen even when no bind-accept listener is set.
     */
    private void onBindAcceptBack(JSONObject receive) {
        int code = receive.optInt("code");
        String name = receive.optString("bdyname", "");
        String bid = "";
        // bid stays "" when the reply has no added_bdy.
        JSONObject obj = receive.optJSONObject("added_bdy");
        if (obj != null) {
            bid = obj.optString("bid");
        }
        LogHelper.d("猫眼绑定结果：" + code);
        if (code == 4000) {
            CatEyeModule.getInstance().getCatEyeList(null);
        } else if (code == 4407) {
            Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
            if (gatewayInfo != null) {
                mIcvssInstance.equesUserLogOut();
                String account = gatewayInfo.getGatewayMac();
                // This local listener shadows the loginListener field; CatEyeModule.login receives
                // it, so it is separate from any login listener the app registered.
                final ICatEyeLoginListener loginListener = new ICatEyeLoginListener() {
                    @Override
                    public void onLogin(boolean success) {
                        CatEyeModule.getInstance().getCatEyeList(null);
                    }
                };
                CatEyeModule.getInstance().login(CommonUtils.getApplication(), account, loginListener);
            }
        }
        if (catEyeBindAcceptListener == null) {
            return;
        }
        // Receives the bid from added_bdy, the "bdyname" value (empty when absent) and the raw
        // result code.
        catEyeBindAcceptListener.onBind(bid, name, code);
        catEyeBindAcceptListener = null;
    }

    /**
     * Resolves the device uid in "from" to its buddy bid through the SDK's buddy table; it returns
     * null and logs an error when "from" is empty or no buddy has that uid.
     */
    private String getBid(JSONObject receive) {
        String devUid = receive.optString("from");
        String bid = null;
        if (!TextUtils.isEmpty(devUid)) {
            Buddy buddy = mIcvssInstance.getBuddyByUid(devUid);
            if (buddy != null) {
                bid = buddy.getBid();
            } else {
                ELog.e(TAG, "ERROR, onMeaasgeResponse getBuddyByUid is Null--------------->");
            }
        } else {
            ELog.e(TAG, "ERROR, onMeaasgeResponse devUid is Null--------------->");
        }
        return bid;
    }
}
