/*
 * Gives the app one process-wide entry point for cat eye features: login and logout, live video
 * calls and capture, bind requests, per-device settings, alarm and ring record lists, local
 * lookups and QR code images. Each call passes straight to a single implementation instance
 * created together with the singleton. Listeners registered by one caller and settings made by
 * another therefore reach the same object. Void methods report their outcome only through their
 * listener argument, and the methods that return a value hand back the implementation's result as
 * is.
 */
package com.fentezo.baselib.functionmodule.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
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
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeRoomEditListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeStatusListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeUpdateCallback;
import com.fentezo.baselib.functionmodule.cateye.listener.IDoorbellLightSwitchListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingToneSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IRingVolumeSettingListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenBrightnessSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenResolutionSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenTimeoutSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.cateye.CatEyeModuleImpl;

import java.net.URL;

/**
 * 猫眼模块入口（进程内唯一）。每个方法原样转给CatEyeModuleImpl，后者在com.fentezo.cateye包内，
 * 才能设置ICVSSUserModule的应答监听。
 */
public class CatEyeModule implements ICatEyeModule {

    /**
     * Created eagerly when the class initializes, and the constructor is private, so getInstance
     * is the only way to reach it.
     */
    private static final CatEyeModule CAT_EYE_MODULE = new CatEyeModule();

    /**
     * Built during that same class initialization, so if the implementation's constructor throws,
     * CatEyeModule fails to load. The field is typed as the interface, so every delegate below
     * compiles against ICatEyeModule alone.
     */
    private ICatEyeModule catEyeModule = new CatEyeModuleImpl();

    private CatEyeModule() {
    }

    public static CatEyeModule getInstance() {
        return CAT_EYE_MODULE;
    }

    /**
     * Forwards the context and client id. The outcome arrives through onLogin, and isLoginCatEye
     * can be checked afterwards.
     */
    @Override
    public void login(Context context, String clientId, ICatEyeLoginListener loginListener) {
        catEyeModule.login(context, clientId, loginListener);
    }

    @Override
    public boolean isLoginCatEye() {
        return catEyeModule.isLoginCatEye();
    }

    /**
     * Paired with removeCatEyeStatusListener, which takes no argument, unlike the add and remove
     * pairs used for doorbell and alarm listeners.
     */
    @Override
    public void setCatEyeStatusListener(ICatEyeStatusListener statusListener) {
        catEyeModule.setCatEyeStatusListener(statusListener);
    }

    @Override
    public void removeCatEyeStatusListener() {
        catEyeModule.removeCatEyeStatusListener();
    }

    /**
     * Ring listeners are added and removed one at a time, and each receives the calling cat eye
     * and a session id. Pass the same object to remove it.
     */
    @Override
    public void addDoorbellRingListener(ICallInListener listener) {
        catEyeModule.addDoorbellRingListener(listener);
    }

    @Override
    public void removeDoorbellRingListener(ICallInListener listener) {
        catEyeModule.removeDoorbellRingListener(listener);
    }

    /**
     * Preview listeners use a single setter with no matching remover, unlike ring listeners.
     */
    @Override
    public void setDoorbellPreviewListener(ICallInPreviewListener listener) {
        catEyeModule.setDoorbellPreviewListener(listener);
    }

    /**
     * There are two bind listeners: the request listener hears onBindReq, and the response
     * listener hears onBind with the cloud result code.
     */
    @Override
    public void setBindRespListener(ICatEyeBindAcceptListener bindAcceptListener) {
        catEyeModule.setBindRespListener(bindAcceptListener);
    }

    @Override
    public void setBindReqListener(ICatEyeBindReqListener bindReqListener) {
        catEyeModule.setBindReqListener(bindReqListener);
    }

    /**
     * Takes both the database row id and the cat eye id and returns nothing, so the caller learns
     * no result.
     */
    @Override
    public void delCatEyeFromDb(int dbId, String cateyeId) {
        catEyeModule.delCatEyeFromDb(dbId, cateyeId);
    }

    /**
     * updateCatEye and updateCatEyeE both report through ICatEyeUpdateCallback.
     */
    @Override
    public void updateCatEye(String cateyeId, ICatEyeUpdateCallback updateCallback) {
        catEyeModule.updateCatEye(cateyeId, updateCallback);
    }

    /**
     * The rename reports through ICatEyeNickSetCallback. updateDbCatEyeName below takes a row id
     * instead and has no callback.
     */
    @Override
    public void editCatEyeName(String cateyeId, String name, ICatEyeNickSetCallback setCallback) {
        catEyeModule.editCatEyeName(cateyeId, name, setCallback);
    }

    /**
     * Changes the room by cat eye id and reports through a listener. updateDbCatEyeRoom takes the
     * same pair of values without one.
     */
    @Override
    public void editCatEyeRoom(String cateyeId, int roomId, ICatEyeRoomEditListener roomEditListener) {
        catEyeModule.editCatEyeRoom(cateyeId, roomId, roomEditListener);
    }

    @Override
    public void updateDbCatEyeName(int dbId, String name) {
        catEyeModule.updateDbCatEyeName(dbId, name);
    }

    @Override
    public void updateDbCatEyeRoom(String cateyeId, int roomId) {
        catEyeModule.updateDbCatEyeRoom(cateyeId, roomId);
    }

    /**
     * Takes only a cat eye id and no listener, so success or failure never reaches the caller.
     */
    @Override
    public void notifyServerDelCatEye(String cateyeId) {
        catEyeModule.notifyServerDelCatEye(cateyeId);
    }

    /**
     * delCatEye and delCatEyeE both answer through onDelCallback with a success flag.
     */
    @Override
    public void delCatEye(String cateyeId, ICatEyeDelListener delListener) {
        catEyeModule.delCatEye(cateyeId, delListener);
    }

    /**
     * accept carries the user's choice. The result comes back through the same listener type that
     * setBindRespListener registers.
     */
    @Override
    public void catEyeBindResp(String cateyeId, boolean accept, ICatEyeBindAcceptListener bindAcceptListener) {
        catEyeModule.catEyeBindResp(cateyeId, accept, bindAcceptListener);
    }

    /**
     * The short overload takes only the surface and the play listener. The long form below adds
     * size, date, time and watermark flags and quality. Both return the implementation's string
     * unchanged.
     */
    @Override
    public String openCatEyeVideoCall(String cateyeId, Surface surface, ICatEyePlayListener playListener) {
        return catEyeModule.openCatEyeVideoCall(cateyeId, surface, playListener);
    }

    @Override
    public String openCatEyeVideoCall(String cateyeId, Surface surface, int width, int height, boolean showDate, int quality, boolean time, boolean watermark, ICatEyePlayListener playListener) {
        return catEyeModule.openCatEyeVideoCall(cateyeId, surface, width, height, showDate, quality, time, watermark, playListener);
    }

    /**
     * Of the two capture overloads, one takes only the output path and the other adds a width and
     * the screen size.
     */
    @Override
    public void catEyeCapture(String imagePath) {
        catEyeModule.catEyeCapture(imagePath);
    }

    @Override
    public void catEyeCapture(int width, String imagePath, int screenWidth, int screenHeight) {
        catEyeModule.catEyeCapture(width, imagePath, screenWidth, screenHeight);
    }

    /**
     * Takes only the cat eye id, the same id that was passed to openCatEyeVideoCall.
     */
    @Override
    public void closeCatEyeVideoCall(String cateyeId) {
        catEyeModule.closeCatEyeVideoCall(cateyeId);
    }

    /**
     * Playback audio and recording audio have separate switches, each keyed by cat eye id.
     */
    @Override
    public void audioPlayEnable(String cateyeId, boolean enable) {
        catEyeModule.audioPlayEnable(cateyeId, enable);
    }

    @Override
    public void audioRecordEnable(String cateyeId, boolean enable) {
        catEyeModule.audioRecordEnable(cateyeId, enable);
    }

    /**
     * wakeUpDevice reports through IWakeUpListener, while sendWakeCmd further down takes no
     * listener.
     */
    @Override
    public void wakeUpDevice(String cateyeId, IWakeUpListener listener) {
        catEyeModule.wakeUpDevice(cateyeId, listener);
    }

    /**
     * Doorbell light, ring tone and alarm enable each come in a plain form and an E form with the
     * same parameters and listener type. Ring volume has only the E form.
     */
    @Override
    public void doorbellLightSwitch(String cateyeId, boolean lightOn, IDoorbellLightSwitchListener switchListener) {
        catEyeModule.doorbellLightSwitch(cateyeId, lightOn, switchListener);
    }

    @Override
    public void doorbellLightSwitchE(String cateyeId, boolean lightOn, IDoorbellLightSwitchListener switchListener) {
        catEyeModule.doorbellLightSwitchE(cateyeId, lightOn, switchListener);
    }

    @Override
    public void setDoorbellRingTone(String cateyeId, int alertId, IRingToneSettingListener alertSettingListener) {
        catEyeModule.setDoorbellRingTone(cateyeId, alertId, alertSettingListener);
    }

    @Override
    public void setDoorbellRingToneE(String cateyeId, int alertId, IRingToneSettingListener alertSettingListener) {
        catEyeModule.setDoorbellRingToneE(cateyeId, alertId, alertSettingListener);
    }

    @Override
    public void setDoorbellRingVolumeE(String cateyeId, int volumeId, IRingVolumeSettingListener volumeSettingListener) {
        catEyeModule.setDoorbellRingVolumeE(cateyeId, volumeId, volumeSettingListener);
    }

    @Override
    public void enableAlarm(String cateyeId, boolean enable, ICatEyeAlarmEnableListener alarmEnableListener) {
        catEyeModule.enableAlarm(cateyeId, enable, alarmEnableListener);
    }

    @Override
    public void enableAlarmE(String cateyeId, boolean enable, ICatEyeAlarmEnableListener alarmEnableListener) {
        catEyeModule.enableAlarmE(cateyeId, enable, alarmEnableListener);
    }

    /**
     * Alarm listeners are added and removed one by one, and each hears onAlarmOccur with the cat
     * eye's display name.
     */
    @Override
    public void addAlarmOccurListener(IAlarmOccurListener occurListener) {
        catEyeModule.addAlarmOccurListener(occurListener);
    }

    @Override
    public void removeAlarmOccurListener(IAlarmOccurListener occurListener) {
        catEyeModule.removeAlarmOccurListener(occurListener);
    }

    /**
     * Each of these five setters changes one alarm parameter and takes its own listener type.
     */
    @Override
    public void setAlarmMode(String cateyeId, int mode, IAlarmModeSetListener alarmModeSetListener) {
        catEyeModule.setAlarmMode(cateyeId, mode, alarmModeSetListener);
    }

    @Override
    public void setAlarmVolume(String cateyeId, int volume, IAlarmVolumeSetListener volumeSetListener) {
        catEyeModule.setAlarmVolume(cateyeId, volume, volumeSetListener);
    }

    @Override
    public void setAlarmTone(String cateyeId, int tone, IAlarmToneSetListener alarmToneSetListener) {
        catEyeModule.setAlarmTone(cateyeId, tone, alarmToneSetListener);
    }

    @Override
    public void setAlarmTimeInterval(String cateyeId, int timeInterval, IAlarmTimeSetListener timeSetListener) {
        catEyeModule.setAlarmTimeInterval(cateyeId, timeInterval, timeSetListener);
    }

    @Override
    public void setAlarmScene(String cateyeId, int scene, IAlarmSceneSetListener sceneSetListener) {
        catEyeModule.setAlarmScene(cateyeId, scene, sceneSetListener);
    }

    /**
     * Reads the current values as a CatEyeAlarmParam, whose fields line up with the arguments of
     * setCatEyeAlarmParam.
     */
    @Override
    public void getCatEyeAlarmParam(String cateyeId, ICatEyeAlarmParamListener alarmParamListener) {
        catEyeModule.getCatEyeAlarmParam(cateyeId, alarmParamListener);
    }

    /**
     * The overload with level passes one more value, and the shorter overload leaves it out. The
     * listener fires only on success, so a failure produces no callback.
     */
    @Override
    public void setCatEyeAlarmParam(String cateyeId, int volum, int tone, int alarmTime, int alarmInterval, int mode, int scene, int level, ICatEyeAlarmParamSettingListener paramSettingListener) {
        catEyeModule.setCatEyeAlarmParam(cateyeId, volum, tone, alarmTime, alarmInterval, mode, scene, level, paramSettingListener);
    }

    @Override
    public void setCatEyeAlarmParam(String cateyeId, int volum, int tone, int alarmTime, int alarmInterval, int mode, int scene, ICatEyeAlarmParamSettingListener paramSettingListener) {
        catEyeModule.setCatEyeAlarmParam(cateyeId, volum, tone, alarmTime, alarmInterval, mode, scene, paramSettingListener);
    }

    /**
     * Brightness, resolution and timeout each take a numeric index. CatEyeEEDeviceInfo reports the
     * matching lcd_lum, camera_resolution and lcd_timeout values.
     */
    @Override
    public void setScreenBrightness(String cateyeId, int level, IScreenBrightnessSetListener brightnessSetListener) {
        catEyeModule.setScreenBrightness(cateyeId, level, brightnessSetListener);
    }

    @Override
    public void setScreenResolution(String cateyeId, int resolutionId, IScreenResolutionSetListener resolutionSetListener) {
        catEyeModule.setScreenResolution(cateyeId, resolutionId, resolutionSetListener);
    }

    @Override
    public void setScreenTimeout(String cateyeId, int timeoutId, IScreenTimeoutSetListener timeoutSetListener) {
        catEyeModule.setScreenTimeout(cateyeId, timeoutId, timeoutSetListener);
    }

    /**
     * Answers with a CatEyeDeviceInfo. The EE query below answers with a CatEyeEEDeviceInfo
     * through its own listener.
     */
    @Override
    public void getCatEyeDeviceInfo(String cateyeId, ICatEyeInfoListener catEyeInfoListener) {
        catEyeModule.getCatEyeDeviceInfo(cateyeId, catEyeInfoListener);
    }

    /**
     * rebootCateEye and rebootCateEyeE both report through ICatEyeRebootListener.
     */
    @Override
    public void rebootCateEye(String catEyeId, ICatEyeRebootListener rebootListener) {
        catEyeModule.rebootCateEye(catEyeId, rebootListener);
    }

    @Override
    public void updateCatEyeE(String cateyeId, ICatEyeUpdateCallback updateCallback) {
        catEyeModule.updateCatEyeE(cateyeId, updateCallback);
    }

    @Override
    public void getCatEyeEEDeviceInfo(String cateyeId, ICatEyeEEInfoListener catEyeInfoListener) {
        catEyeModule.getCatEyeEEDeviceInfo(cateyeId, catEyeInfoListener);
    }

    @Override
    public void rebootCateEyeE(String catEyeId, ICatEyeRebootListener rebootListener) {
        catEyeModule.rebootCateEyeE(catEyeId, rebootListener);
    }

    @Override
    public void delCatEyeE(String cateyeId, ICatEyeDelListener delListener) {
        catEyeModule.delCatEyeE(cateyeId, delListener);
    }

    /**
     * The outcome arrives either as onCatEyeList with the list or as onError with a message.
     */
    @Override
    public void getCatEyeList(ICatEyeListListener listListener) {
        catEyeModule.getCatEyeList(listListener);
    }

    @Override
    public void sendWakeCmd(String cateyeId) {
        catEyeModule.sendWakeCmd(cateyeId);
    }

    /**
     * Results are paged by pageIndex within startTime and endTime. Each AlarmsBean returned
     * carries the aid and the file keys that the next three methods use.
     */
    @Override
    public void getAlarmList(String cateyeId, long startTime, long endTime, int pageIndex, ICatEyeAlarmListListener listListener) {
        catEyeModule.getAlarmList(cateyeId, startTime, endTime, pageIndex, listListener);
    }

    /**
     * Built from an AlarmsBean fid key. Returns the URL directly instead of through a listener.
     */
    @Override
    public URL getAlarmFileUrl(String cateyeId, String fileKey) {
        return catEyeModule.getAlarmFileUrl(cateyeId, fileKey);
    }

    /**
     * Takes the aid values of the messages to delete, as an array.
     */
    @Override
    public void delAlarmMsg(String cateyeId, String[] alarmMsgIds, ICatEyeAlarmDelListener alarmDelListener) {
        catEyeModule.delAlarmMsg(cateyeId, alarmMsgIds, alarmDelListener);
    }

    /**
     * Built from an AlarmsBean pvid key.
     */
    @Override
    public URL getThumbUrl(String cateyeId, String fileKey) {
        return catEyeModule.getThumbUrl(cateyeId, fileKey);
    }

    /**
     * Takes the same paging arguments as getAlarmList.
     */
    @Override
    public void getRecordList(String cateyeId, long startTime, long endTime, int pageIndex, ICatEyeRecordListListener listListener) {
        catEyeModule.getRecordList(cateyeId, startTime, endTime, pageIndex, listListener);
    }

    @Override
    public URL getRingRecordUrl(String cateyeId, String fileKey) {
        return catEyeModule.getRingRecordUrl(cateyeId, fileKey);
    }

    /**
     * Takes record ids, as held in RingsBean.rid, as an array.
     */
    @Override
    public void delRingRecordMsg(String cateyeId, String[] recordMsgIds, ICatEyeRecordDelListener recordDelListener) {
        catEyeModule.delRingRecordMsg(cateyeId, recordMsgIds, recordDelListener);
    }

    /**
     * Takes no arguments and gives no callback.
     */
    @Override
    public void logout() {
        catEyeModule.logout();
    }

    /**
     * Returns a Device directly, with no listener.
     */
    @Override
    public Device queryBindDoor(String cateyeId) {
        return catEyeModule.queryBindDoor(cateyeId);
    }

    /**
     * Three lookups return the same CatEye type: by cat eye id, by device id or by bid. The String
     * and int overloads differ only in parameter type.
     */
    @Override
    public CatEye queryCatEyeBaseInfo(String catEyeId) {
        return catEyeModule.queryCatEyeBaseInfo(catEyeId);
    }

    @Override
    public CatEye queryCatEyeBaseInfo(int deviceId) {
        return catEyeModule.queryCatEyeBaseInfo(deviceId);
    }

    @Override
    public CatEye queryCatEyeBaseInfoByBid(String bid) {
        return catEyeModule.queryCatEyeBaseInfoByBid(bid);
    }

    /**
     * One QR overload takes isHexPwd as an int, and the other takes a type and a size. Both return
     * the Bitmap unchanged.
     */
    @Override
    public Bitmap createQRCode(String content, String ssid, String pwd, int isHexPwd) {
        return catEyeModule.createQRCode(content, ssid, pwd, isHexPwd);
    }

    @Override
    public Bitmap createQRCode(String content, String ssid, String pwd, int qrcodeType, int qrcodeSizes) {
        return catEyeModule.createQRCode(content, ssid, pwd, qrcodeType, qrcodeSizes);
    }
}
