// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.eques.icvss.core.iface.ICVSSRoleType;
import com.eques.icvss.core.module.user.Buddy;
import com.eques.icvss.utils.ELog;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URL;

/**
 * The cat-eye client over a plain in-memory cat-eye cloud: every login is accepted (code 4000)
 * and the account owns two online cat eyes: an older one (bid DEVICE_BID, name DEVICE_NAME, nick
 * "门口猫眼") and an R700 one (bid EE_BID, name EE_NAME, nick "卧室猫眼"), which answers only the
 * R700 device-info query. Their list, device info (battery, Wi-Fi, version, alarm, doorbell light
 * and ring; for the R700 also its body-detection and display values) and empty ring-record and
 * alarm lists are answered on the main thread. The alarm switch and PIR parameters, and the R700
 * body-detection and display settings, are kept in memory as set and answered back. ring(bid)
 * makes a cat eye ring (an "open" call). Other requests whose reply can carry a failure are
 * answered with that failure ("code" -1, "result" -1, "value" {"val":-1}); a wake-up is answered,
 * a video call opens with an id and reports that it plays, but no video or audio is decoded, so
 * files, URLs and QR codes are null.
 */
public class ICVSSUserInstance {

    /** Code carried by the failure replies. */
    public static final int CODE_NO_SERVICE = -1;
    /** The older cat eye. */
    public static final String DEVICE_BID = "catEyeBid001";
    public static final String DEVICE_NAME = "CE0011223344";
    /** The R700 cat eye. */
    public static final String EE_BID = "catEyeBid002";
    public static final String EE_NAME = "CE0033445566";

    private static final String TAG = "ICVSSUserInstance";

    private final ICVSSRoleType roleType;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ICVSSListener listener;
    /** The older cat eye's alarm switch and PIR parameters, under the keys of its replies. */
    private final JSONObject alarm = json("{\"alarm_enable\":1,\"sense_time\":5,\"sense_sensitivity\":0,"
            + "\"ringtone\":0,\"volume\":0,\"capture_num\":1,\"format\":0}");
    /** The R700's body-detection and display settings, battery, signal and version, under the keys of its info reply. */
    private final JSONObject eeInfo = json("{\"pir_stat\":1,\"linger_alm_time\":10,\"alm_sens\":0,\"alm_mod\":0,"
            + "\"alm_pic_num\":1,\"alm_tone\":1,\"alm_vol\":1,\"lcd_lum\":3,\"lcd_timeout\":0,\"camera_resolution\":1,"
            + "\"battery_level\":90,\"wifi_level\":4,\"sw_version\":\"2.0.0\"}");

    ICVSSUserInstance(ICVSSRoleType roleType, ICVSSListener listener) {
        this.roleType = roleType;
        this.listener = listener;
    }

    /**
     * Starts a login, which is always accepted. The answer comes later through
     * ICVSSListener.onMeaasgeResponse as {"method":"login","code":4000}.
     */
    public void equesLogin(Context context, String serverAddress, String userName, String appKey) {
        ELog.e(TAG, "login of " + userName + " as " + roleType);
        reply("{\"method\":\"login\",\"code\":4000}");
    }

    /** The stand-in keeps no session, so there is nothing to end. */
    public void equesUserLogOut() {
    }

    /** Buddies are not kept as objects here. */
    public Buddy getBuddyByUid(String uid) {
        return null;
    }

    // ---- device list and binding ----

    public void equesGetDeviceList() {
        reply("{\"method\":\"bdylist\",\"bdylist\":[{\"bid\":\"" + DEVICE_BID + "\",\"name\":\"" + DEVICE_NAME
                + "\",\"nick\":\"门口猫眼\"},{\"bid\":\"" + EE_BID + "\",\"name\":\"" + EE_NAME
                + "\",\"nick\":\"卧室猫眼\"}],\"onlines\":[{\"bid\":\"" + DEVICE_BID
                + "\",\"status\":1,\"remoteupg\":0,\"uid\":\"" + DEVICE_BID + "\"},{\"bid\":\"" + EE_BID
                + "\",\"status\":1,\"remoteupg\":0,\"uid\":\"" + EE_BID + "\"}]}");
    }

    /** The cat eye rings: an open call from it reaches the listener. */
    public void ring(String bid) {
        reply("{\"method\":\"call\",\"state\":\"open\",\"from\":\"" + bid + "\",\"sid\":\"ring-" + bid + "\"}");
    }

    public void equesAckAddResponse(String reqId, int allow) {
        fail("on_addbdy_result");
    }

    public void equesDelDevice(String bid) {
        fail("rmbdy_result");
    }

    public void equesSetDeviceNick(String bid, String nick) {
        fail("setnick");
    }

    // ---- device settings ----

    public void equesGetDeviceInfo(String uid) {
        if (EE_BID.equals(uid)) {
            return;
        }
        reply("{\"method\":\"deviceinfo_result\",\"battery_level\":80,\"wifi_level\":3,\"sw_version\":\"1.0.0\","
                + "\"alarm_enable\":" + alarm.optInt("alarm_enable") + ",\"doorbell_light\":1,\"doorbell_ring\":1}");
    }

    public void equesUpgradeDevice(String uid) {
        fail("upgrade_result");
    }

    public void equesRestartDevice(String uid) {
        fail("restart_device_result");
    }

    public void equesSetDoorBellLight(String uid, int on) {
        fail("db_light_enable_result");
    }

    public void equesSetDoorBellRing(String uid, int ringId) {
        fail("set_doorbell_ring_result");
    }

    public void equesSetAlarmEnable(String uid, int enable) {
        put(alarm, "alarm_enable", enable);
        reply("{\"method\":\"alarm_enable_result\",\"result\":1}");
    }

    public void equesGetAlarmParams(String uid) {
        put(alarm, "method", "alarm_get_result");
        reply(alarm.toString());
    }

    /** The six PIR values, kept in the order the get reply lists them. */
    public void equesSetAlarmParams(String uid, int senseTime, int sensitivity, int ringtone, int volume,
                                    int captureNum, int format) {
        put(alarm, "sense_time", senseTime);
        put(alarm, "sense_sensitivity", sensitivity);
        put(alarm, "ringtone", ringtone);
        put(alarm, "volume", volume);
        put(alarm, "capture_num", captureNum);
        put(alarm, "format", format);
        reply("{\"method\":\"alarm_set_result\",\"code\":4000}");
    }

    public void equesSetAlarmParams(String uid, int volume, int tone, int alarmTime, int alarmInterval,
                                    int mode, int scene, int level) {
    }

    // ---- R700 devices ----

    public void equesWakeUpR700(String uid) {
        reply("{\"method\":\"wake_up_t1_r700_result\",\"value\":{\"val\":0}}");
    }

    public void equesGetDeviceInfoR700(String uid) {
        if (EE_BID.equals(uid)) {
            reply("{\"method\":\"deviceinfo_r700_result\",\"value\":" + eeInfo + "}");
        }
    }

    public void equesSetAlarmLightR700(String uid, int on) {
        fail("alarm_light_switch_r700_result");
    }

    public void equesSetRingtoneR700(String uid, int ringId) {
        fail("set_ringtone_r700_result");
    }

    public void equesSetRingVolumeR700(String uid, int volume) {
        fail("set_ringvol_r700_result");
    }

    public void equesUpgradeR700(String uid) {
        fail("update_confirm_r700_result");
    }

    public void equesRestartR700(String uid) {
        fail("remote_restart_r700_result");
    }

    public void equesSetAlarmEnableR700(String uid, int enable) {
        keep("alarm_enable_r700_result", "pir_stat", enable);
    }

    public void equesSetLingerAlarmTimeR700(String uid, int time) {
        keep("linger_alm_time_r700_result", "linger_alm_time", time);
    }

    public void equesSetAlarmSensitivityR700(String uid, int sensitivity) {
        keep("alarm_sensitivity_r700_result", "alm_sens", sensitivity);
    }

    public void equesSetAlarmModeR700(String uid, int mode) {
        keep("alarm_mode_r700_result", "alm_mod", mode);
    }

    public void equesSetAlarmRingtoneR700(String uid, int tone) {
        keep("alarm_ringtone_r700_result", "alm_tone", tone);
    }

    public void equesSetAlarmRingVolumeR700(String uid, int volume) {
        keep("alarm_ringvol_r700_result", "alm_vol", volume);
    }

    public void equesSetCameraResolutionR700(String uid, int resolution) {
        keep("camera_resolution_r700_result", "camera_resolution", resolution);
    }

    public void equesSetLcdTimeoutR700(String uid, int timeout) {
        keep("lcd_timeout_r700_result", "lcd_timeout", timeout);
    }

    public void equesSetLcdLumR700(String uid, int level) {
        keep("lcd_lum_r700_result", "lcd_lum", level);
    }

    // ---- video call ----

    /** The call opens (its id names the cat eye); no picture or sound is ever decoded. */
    public String equesOpenCall(String uid, Surface surface) {
        reply("{\"method\":\"videoplay_status_playing\"}");
        return "call-" + uid;
    }

    public String equesOpenCall(String uid, Surface surface, int width, int height, boolean showDate,
                                int quality, boolean time, boolean watermark) {
        reply("{\"method\":\"videoplay_status_playing\"}");
        return "call-" + uid;
    }

    public void equesCloseCall(String callId) {
    }

    public void equesAudioPlayEnable(boolean enable, String callId) {
    }

    public void equesAudioRecordEnable(boolean enable, String callId) {
    }

    /** No video, so nothing is captured. */
    public void equesSnapCapture(String path) {
    }

    public void equesSnapCapture(int width, String path, int screenWidth, int screenHeight) {
    }

    // ---- alarm messages and ring records ----

    public void equesGetAlarmMessageList(String bid, long startTime, long endTime, int pageIndex) {
        reply("{\"method\":\"almlist\",\"max\":0,\"alarms\":[]}");
    }

    public void equesDelAlarmMessage(String bid, String[] aids) {
        fail("delalm");
    }

    public URL equesGetAlarmfileUrl(String fid, String bid) {
        return null;
    }

    public URL equesGetThumbUrl(String fid, String bid) {
        return null;
    }

    public void equesGetRingRecordList(String bid, long startTime, long endTime, int pageIndex) {
        reply("{\"method\":\"ringlist\",\"max\":0,\"rings\":[]}");
    }

    public void equesDelRingRecord(String bid, String[] ids) {
        fail("delring");
    }

    public URL equesGetRingPictureUrl(String fid, String bid) {
        return null;
    }

    // ---- device set-up ----

    /** The set-up code is the cloud's to make; none here. */
    public Bitmap equesCreateQrcode(String content, String ssid, String pwd, int isHexPwd) {
        return null;
    }

    public Bitmap equesCreateQrcode(String content, String ssid, String pwd, int qrcodeType, int qrcodeSizes) {
        return null;
    }

    /** Keeps an R700 setting and answers its setter with success (val 0). */
    private void keep(String method, String key, int value) {
        put(eeInfo, key, value);
        reply("{\"method\":\"" + method + "\",\"value\":{\"val\":0}}");
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Answers a request on the main thread with that reply. */
    private void reply(String json) {
        final JSONObject reply;
        try {
            reply = new JSONObject(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICVSSListener target = listener;
                if (target != null) {
                    target.onMeaasgeResponse(reply);
                }
            }
        });
    }

    /** Answers a request on the main thread with the failure of every reply format. */
    private void fail(String method) {
        final JSONObject reply = new JSONObject();
        try {
            reply.put("method", method);
            reply.put("code", CODE_NO_SERVICE);
            reply.put("result", CODE_NO_SERVICE);
            reply.put("value", new JSONObject().put("val", CODE_NO_SERVICE));
            reply.put("reason", "no cat-eye cloud service here");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ICVSSListener target = listener;
                if (target != null) {
                    target.onMeaasgeResponse(reply);
                }
            }
        });
    }

    void shutdown() {
        listener = null;
        mainHandler.removeCallbacksAndMessages(null);
    }
}
