/*
 * Implements the cat-eye module by sending each cloud command through the SDK client held by
 * ICVSSUserModule. A request first puts its listener into the matching ICVSSUserModule slot and
 * then sends the command, so the reply reaches that listener. The volatile login flag is set by
 * the login reply and cleared by logout, and most requests check it before sending anything. Open
 * call ids are tracked in callIds, so closing a call or switching its audio accepts either a
 * cat-eye id or a call id. Names and rooms are written to both the BW_CAT_EYE Device rows and the
 * type-2 Camera rows.
 */
package com.fentezo.cateye;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;

import com.eques.icvss.api.ICVSSUserInstance;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeRoomCache;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.constants.BwProductType;
import com.fentezo.baselib.functionmodule.BaseModule;
import com.fentezo.baselib.functionmodule.cateye.ICatEyeModule;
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
import com.fentezo.baselib.greendao.CameraDao;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DeviceDao;

import org.greenrobot.greendao.query.WhereCondition;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 猫眼模块实现。云端请求交给ICVSSUserModule的猫眼客户端，应答由ICVSSUserModule分发给此处设置的
 * 一次性监听；猫眼列表、名称、房间保存在本地数据库（type 2的Camera和BwCatEye类型的Device）。
 * 未登录猫眼服务器时请求不发出，有失败回调的监听直接收到失败。
 */
public class CatEyeModuleImpl extends BaseModule implements ICatEyeModule {

    private static final String CAT_EYE_SERVER = "cateye.vendor.example";
    private static final String CAT_EYE_APP_KEY = "<CAT_EYE_APP_KEY>";
    /**
     * Error text given only to the list listener's onError when the login flag is false.
     */
    private static final String NOT_LOGIN = "未登录猫眼服务器";
    // Failure code for the callbacks that get a code instead of a flag (update, bind).
    private static final int FAILED_CODE = -1;

    /**
     * Written from the login reply and by logout, and read by every request on other threads,
     * hence volatile; false until a successful login reply arrives.
     */
    private volatile boolean loginCatEye;
    /**
     * Call ids by cat-eye id, so the call can be closed and its audio switched by either id.
     */
    private final Map<String, String> callIds = new HashMap<>();

    /**
     * Looked up on every call, so each method talks to whatever ICVSSUserModule.getInstance
     * returns at that moment.
     */
    private ICVSSUserModule module() {
        return ICVSSUserModule.getInstance();
    }

    /**
     * The SDK client held by ICVSSUserModule; commands go out through it, while replies come back
     * through the module's listener slots.
     */
    private ICVSSUserInstance icvss() {
        return module().getIcvss();
    }

    @Override
    public void login(Context context, String clientId, final ICatEyeLoginListener loginListener) {
        // The wrapper is registered before equesLogin so the reply cannot arrive first; it sets
        // loginCatEye before calling the caller's listener, so isLoginCatEye already matches
        // inside that callback.
        module().setLoginListener(new ICatEyeLoginListener() {
            @Override
            public void onLogin(boolean success) {
                loginCatEye = success;
                LogHelper.d("猫眼服务器登录" + (success ? "成功" : "失败"));
                // A null loginListener is allowed; the flag is still updated.
                if (loginListener != null) {
                    loginListener.onLogin(success);
                }
            }
        });
        icvss().equesLogin(context, CAT_EYE_SERVER, clientId, CAT_EYE_APP_KEY);
    }

    @Override
    public boolean isLoginCatEye() {
        return loginCatEye;
    }

    @Override
    public void setCatEyeStatusListener(ICatEyeStatusListener statusListener) {
        // No login check, so the status listener can be set before logging in.
        module().setStatusListener(statusListener);
    }

    @Override
    public void removeCatEyeStatusListener() {
        module().clearStatusListener();
    }

    @Override
    public void addDoorbellRingListener(ICallInListener listener) {
        module().addCallInListener(listener);
    }

    @Override
    public void removeDoorbellRingListener(ICallInListener listener) {
        module().removeCallInListener(listener);
    }

    @Override
    public void setDoorbellPreviewListener(ICallInPreviewListener listener) {
        module().setCallInPreviewListener(listener);
    }

    @Override
    public void setBindRespListener(ICatEyeBindAcceptListener bindAcceptListener) {
        // catEyeBindResp also goes through setCatEyeBindAcceptListener, so it replaces whatever is
        // set here.
        module().setCatEyeBindAcceptListener(bindAcceptListener);
    }

    @Override
    public void setBindReqListener(ICatEyeBindReqListener bindReqListener) {
        module().setCatEyeBindReqListener(bindReqListener);
    }

    /**
     * 删除本地的猫眼：dbId为设备id，cateyeId为猫眼名称
     */
    @Override
    public void delCatEyeFromDb(int dbId, String cateyeId) {
        // A local-only delete with no login check; it does nothing when getDaoSession yields no
        // session.
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return;
        }
        DeviceDao deviceDao = session.getDeviceDao();
        // Device rows are matched by id alone, with no product-type filter, while camera rows are
        // limited to type 2 and matched by name.
        deviceDao.deleteInTx(deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(dbId)).list());
        CameraDao cameraDao = session.getCameraDao();
        cameraDao.deleteInTx(queryCatEyeCameras(cameraDao, CameraDao.Properties.CameraUid.eq(cateyeId)));
    }

    @Override
    public void updateCatEye(String cateyeId, ICatEyeUpdateCallback updateCallback) {
        // Without login the callback gets FAILED_CODE (-1) at once and nothing is sent, so
        // updateCallback must be non-null here.
        if (!loginCatEye) {
            updateCallback.onUpdate(FAILED_CODE);
            return;
        }
        // This callback slot is shared with updateCatEyeE, so the most recently sent update owns
        // the reply.
        module().setCatEyeUpdateCallback(updateCallback);
        icvss().equesUpgradeDevice(cateyeId);
    }

    @Override
    public void editCatEyeName(String cateyeId, String name, ICatEyeNickSetCallback setCallback) {
        if (!loginCatEye) {
            setCallback.onSetCallback(false);
            return;
        }
        module().setCatEyeNickSetCallback(setCallback);
        icvss().equesSetDeviceNick(cateyeId, name);
    }

    /**
     * 房间只保存在本地（云端不保存房间），所以直接改数据库和房间缓存
     */
    @Override
    public void editCatEyeRoom(String cateyeId, int roomId, ICatEyeRoomEditListener roomEditListener) {
        // success is false only when no database session is available; the room cache is written
        // either way.
        boolean success = saveCatEyeRoom(cateyeId, roomId);
        if (roomEditListener != null) {
            roomEditListener.onRoomEdit(success);
        }
    }

    @Override
    public void updateDbCatEyeName(int dbId, String name) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return;
        }
        DeviceDao deviceDao = session.getDeviceDao();
        CameraDao cameraDao = session.getCameraDao();
        // Rows are found by device id, and each device's MAC is then used as the cat-eye name to
        // find its type-2 camera rows, which keeps the Device and Camera names equal.
        List<Device> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceId.eq(dbId)).list();
        for (Device device : devices) {
            device.setDeviceName(name);
            List<Camera> cameras = queryCatEyeCameras(cameraDao, CameraDao.Properties.CameraUid.eq(device.getDeviceMac()));
            for (Camera camera : cameras) {
                camera.setCameraName(name);
            }
            // Camera rows are written per device inside the loop and device rows in one batch
            // afterwards; an empty result writes nothing.
            cameraDao.updateInTx(cameras);
        }
        deviceDao.updateInTx(devices);
    }

    @Override
    public void updateDbCatEyeRoom(String cateyeId, int roomId) {
        // Does the same work as editCatEyeRoom without a listener, for callers that only need the
        // local copy changed.
        saveCatEyeRoom(cateyeId, roomId);
    }

    /**
     * 保存猫眼所在房间，未登录网关时返回false
     */
    private boolean saveCatEyeRoom(String cateyeId, int roomId) {
        // The cloud list carries no room: the cache keeps it for the next list refresh.
        CatEyeRoomCache.getInstance().cacheRoomInfo(cateyeId, roomId);
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return false;
        }
        DeviceDao deviceDao = session.getDeviceDao();
        // Devices are matched by MAC equal to the cat-eye name plus the BW_CAT_EYE type, and
        // cameras by uid plus type 2; saveCatEyeRoom("ce1", 3) sets room 3 on both and returns
        // true even when no row matched.
        List<Device> devices = deviceDao.queryBuilder().where(DeviceDao.Properties.DeviceMac.eq(cateyeId),
                DeviceDao.Properties.ProductType.eq(BwProductType.BW_CAT_EYE)).list();
        for (Device device : devices) {
            device.setRoomId(roomId);
        }
        deviceDao.updateInTx(devices);
        CameraDao cameraDao = session.getCameraDao();
        List<Camera> cameras = queryCatEyeCameras(cameraDao, CameraDao.Properties.CameraUid.eq(cateyeId));
        for (Camera camera : cameras) {
            camera.setRoomId(roomId);
        }
        cameraDao.updateInTx(cameras);
        return true;
    }

    @Override
    public void notifyServerDelCatEye(String cateyeId) {
        // Fire-and-forget: there is no listener, and nothing is sent without login.
        if (!loginCatEye) {
            return;
        }
        // A reply must not reach an earlier caller's listener.
        module().setCatEyeDelListener(null);
        icvss().equesDelDevice(cateyeId);
    }

    @Override
    public void delCatEye(String cateyeId, ICatEyeDelListener delListener) {
        // Failure is reported at once, so delListener must be non-null here.
        if (!loginCatEye) {
            delListener.onDelCallback(false);
            return;
        }
        module().setCatEyeDelListener(delListener);
        icvss().equesDelDevice(cateyeId);
    }

    /**
     * 应答猫眼绑定请求，cateyeId为绑定请求id
     */
    @Override
    public void catEyeBindResp(String cateyeId, boolean accept, ICatEyeBindAcceptListener bindAcceptListener) {
        // Failure passes empty strings and FAILED_CODE because there is no bind data to report.
        if (!loginCatEye) {
            bindAcceptListener.onBind("", "", FAILED_CODE);
            return;
        }
        module().setCatEyeBindAcceptListener(bindAcceptListener);
        // The SDK takes the answer as an int: 1 for accept, 0 for reject.
        icvss().equesAckAddResponse(cateyeId, accept ? 1 : 0);
    }

    /**
     * 打开视频通话，返回通话id；未登录或打不开时为null
     */
    @Override
    public String openCatEyeVideoCall(String cateyeId, Surface surface, ICatEyePlayListener playListener) {
        // Returns null without login before touching the play listener, so the listener from an
        // earlier call stays in place.
        if (!loginCatEye) {
            return null;
        }
        // The play listener is set before the call opens so that playback events for this call
        // reach it.
        module().setPlayListener(playListener);
        // A null call id from the SDK is passed back as it is and not recorded.
        return keepCallId(cateyeId, icvss().equesOpenCall(cateyeId, surface));
    }

    @Override
    public String openCatEyeVideoCall(String cateyeId, Surface surface, int width, int height, boolean showDate,
                                      int quality, boolean time, boolean watermark, ICatEyePlayListener playListener) {
        if (!loginCatEye) {
            return null;
        }
        module().setPlayListener(playListener);
        // Picture size, date overlay, quality, time and watermark options go to the SDK unchanged.
        return keepCallId(cateyeId, icvss().equesOpenCall(cateyeId, surface, width, height, showDate,
                quality, time, watermark));
    }

    /**
     * Records the call id under the cat-eye id, so a second open for the same cat eye overwrites
     * the earlier id. The lock is needed because close and logout change the map too.
     */
    private String keepCallId(String cateyeId, String callId) {
        if (callId != null) {
            synchronized (callIds) {
                callIds.put(cateyeId, callId);
            }
        }
        return callId;
    }

    /**
     * The call id of a cat eye with an open call; any other id is taken as a call id itself.
     */
    private String callIdOf(String id) {
        // Example: after keepCallId("ce1", "c9"), both callIdOf("ce1") and callIdOf("c9") give
        // "c9"; an id that is not a key comes back unchanged.
        synchronized (callIds) {
            String callId = callIds.get(id);
            return callId == null ? id : callId;
        }
    }

    /**
     * 抓拍当前视频画面，保存到imagePath
     */
    @Override
    public void catEyeCapture(String imagePath) {
        icvss().equesSnapCapture(imagePath);
    }

    @Override
    public void catEyeCapture(int width, String imagePath, int screenWidth, int screenHeight) {
        // Also passes the output width and screen size to the SDK, and likewise has no login
        // check.
        icvss().equesSnapCapture(width, imagePath, screenWidth, screenHeight);
    }

    @Override
    public void closeCatEyeVideoCall(String cateyeId) {
        // Resolving the id first lets callers close by cat-eye id or by call id; either way the
        // same map entry is removed.
        String callId = callIdOf(cateyeId);
        synchronized (callIds) {
            // Removing by value drops the entry whichever form of id was passed; Collection.remove
            // takes out only one matching entry.
            callIds.values().remove(callId);
        }
        // The close is sent even without login or a recorded call, using the id as given.
        icvss().equesCloseCall(callId);
    }

    @Override
    public void audioPlayEnable(String cateyeId, boolean enable) {
        // Audio switches have no login check and resolve the id the same way closing does.
        icvss().equesAudioPlayEnable(enable, callIdOf(cateyeId));
    }

    @Override
    public void audioRecordEnable(String cateyeId, boolean enable) {
        icvss().equesAudioRecordEnable(enable, callIdOf(cateyeId));
    }

    @Override
    public void wakeUpDevice(String cateyeId, IWakeUpListener listener) {
        // Without login the listener is neither set nor called.
        if (!loginCatEye) {
            return;
        }
        module().setWakeUpListener(listener);
        icvss().equesWakeUpR700(cateyeId);
    }

    @Override
    public void doorbellLightSwitch(String cateyeId, boolean lightOn, IDoorbellLightSwitchListener switchListener) {
        if (!loginCatEye) {
            switchListener.onSettingCallback(false);
            return;
        }
        module().setLightSwitchListener(switchListener);
        // The switch is sent as 1 for on and 0 for off.
        icvss().equesSetDoorBellLight(cateyeId, lightOn ? 1 : 0);
    }

    @Override
    public void doorbellLightSwitchE(String cateyeId, boolean lightOn, IDoorbellLightSwitchListener switchListener) {
        if (!loginCatEye) {
            switchListener.onSettingCallback(false);
            return;
        }
        module().setLightSwitchListener(switchListener);
        // The E variant sends the R700 form of the light command through the same listener slot as
        // doorbellLightSwitch.
        icvss().equesSetAlarmLightR700(cateyeId, lightOn ? 1 : 0);
    }

    @Override
    public void setDoorbellRingTone(String cateyeId, int alertId, IRingToneSettingListener alertSettingListener) {
        if (!loginCatEye) {
            alertSettingListener.onRingToneSetting(false);
            return;
        }
        module().setRingToneSettingListener(alertSettingListener);
        icvss().equesSetDoorBellRing(cateyeId, alertId);
    }

    @Override
    public void setDoorbellRingToneE(String cateyeId, int alertId, IRingToneSettingListener alertSettingListener) {
        if (!loginCatEye) {
            alertSettingListener.onRingToneSetting(false);
            return;
        }
        module().setRingToneSettingListener(alertSettingListener);
        // Shares the ring-tone listener slot with setDoorbellRingTone but sends the R700 ring-tone
        // command.
        icvss().equesSetRingtoneR700(cateyeId, alertId);
    }

    @Override
    public void setDoorbellRingVolumeE(String cateyeId, int volumeId, IRingVolumeSettingListener volumeSettingListener) {
        if (!loginCatEye) {
            volumeSettingListener.onRingVolumeSetting(false);
            return;
        }
        module().setVolumeSettingListener(volumeSettingListener);
        icvss().equesSetRingVolumeR700(cateyeId, volumeId);
    }

    @Override
    public void enableAlarm(String cateyeId, boolean enable, ICatEyeAlarmEnableListener alarmEnableListener) {
        if (!loginCatEye) {
            alarmEnableListener.onSettingCallback(false);
            return;
        }
        module().setAlarmEnableListener(alarmEnableListener);
        // enable is sent as 1 or 0.
        icvss().equesSetAlarmEnable(cateyeId, enable ? 1 : 0);
    }

    @Override
    public void enableAlarmE(String cateyeId, boolean enable, ICatEyeAlarmEnableListener alarmEnableListener) {
        if (!loginCatEye) {
            alarmEnableListener.onSettingCallback(false);
            return;
        }
        module().setAlarmEnableListener(alarmEnableListener);
        // The R700 form of the alarm switch, using the same listener slot as enableAlarm.
        icvss().equesSetAlarmEnableR700(cateyeId, enable ? 1 : 0);
    }

    @Override
    public void addAlarmOccurListener(IAlarmOccurListener occurListener) {
        // Alarm listeners are added and removed without a login check, so they can be registered
        // before login.
        module().addAlarmOccurListener(occurListener);
    }

    @Override
    public void removeAlarmOccurListener(IAlarmOccurListener occurListener) {
        module().removeAlarmOccurListener(occurListener);
    }

    @Override
    public void setAlarmMode(String cateyeId, int mode, IAlarmModeSetListener alarmModeSetListener) {
        if (!loginCatEye) {
            alarmModeSetListener.onSetBack(false);
            return;
        }
        module().setAlarmModeSetListener(alarmModeSetListener);
        // No range check is done here; mode goes to the SDK unchanged.
        icvss().equesSetAlarmModeR700(cateyeId, mode);
    }

    @Override
    public void setAlarmVolume(String cateyeId, int volume, IAlarmVolumeSetListener volumeSetListener) {
        if (!loginCatEye) {
            volumeSetListener.onSetBack(false);
            return;
        }
        module().setAlarmVolumeSetListener(volumeSetListener);
        icvss().equesSetAlarmRingVolumeR700(cateyeId, volume);
    }

    @Override
    public void setAlarmTone(String cateyeId, int tone, IAlarmToneSetListener alarmToneSetListener) {
        if (!loginCatEye) {
            alarmToneSetListener.onSetBack(false);
            return;
        }
        module().setAlarmToneSetListener(alarmToneSetListener);
        icvss().equesSetAlarmRingtoneR700(cateyeId, tone);
    }

    @Override
    public void setAlarmTimeInterval(String cateyeId, int timeInterval, IAlarmTimeSetListener timeSetListener) {
        if (!loginCatEye) {
            timeSetListener.onSetBack(false);
            return;
        }
        module().setAlarmTimeSetListener(timeSetListener);
        icvss().equesSetLingerAlarmTimeR700(cateyeId, timeInterval);
    }

    @Override
    public void setAlarmScene(String cateyeId, int scene, IAlarmSceneSetListener sceneSetListener) {
        if (!loginCatEye) {
            sceneSetListener.onSetBack(false);
            return;
        }
        module().setAlarmSceneSetListener(sceneSetListener);
        // scene is sent as the alarm sensitivity setting.
        icvss().equesSetAlarmSensitivityR700(cateyeId, scene);
    }

    @Override
    public void getCatEyeAlarmParam(String cateyeId, ICatEyeAlarmParamListener alarmParamListener) {
        // Without login nothing is sent and the listener is not called, unlike the setters above,
        // which report false.
        if (!loginCatEye) {
            return;
        }
        module().setAlarmParamListener(alarmParamListener);
        icvss().equesGetAlarmParams(cateyeId);
    }

    @Override
    public void setCatEyeAlarmParam(String cateyeId, int volum, int tone, int alarmTime, int alarmInterval,
                                    int mode, int scene, int level,
                                    ICatEyeAlarmParamSettingListener paramSettingListener) {
        // Without login this overload sends nothing and does not call paramSettingListener.
        if (!loginCatEye) {
            return;
        }
        module().setParamSettingListener(paramSettingListener);
        // The level argument is the only difference from the overload below; both use one listener
        // slot.
        icvss().equesSetAlarmParams(cateyeId, volum, tone, alarmTime, alarmInterval, mode, scene, level);
    }

    @Override
    public void setCatEyeAlarmParam(String cateyeId, int volum, int tone, int alarmTime, int alarmInterval,
                                    int mode, int scene,
                                    ICatEyeAlarmParamSettingListener paramSettingListener) {
        if (!loginCatEye) {
            return;
        }
        module().setParamSettingListener(paramSettingListener);
        icvss().equesSetAlarmParams(cateyeId, volum, tone, alarmTime, alarmInterval, mode, scene);
    }

    @Override
    public void setScreenBrightness(String cateyeId, int level, IScreenBrightnessSetListener brightnessSetListener) {
        if (!loginCatEye) {
            brightnessSetListener.onSetBack(false);
            return;
        }
        module().setScreenBrightnessSetListener(brightnessSetListener);
        // The brightness level goes unchanged to the R700 screen brightness command.
        icvss().equesSetLcdLumR700(cateyeId, level);
    }

    @Override
    public void setScreenResolution(String cateyeId, int resolutionId, IScreenResolutionSetListener resolutionSetListener) {
        if (!loginCatEye) {
            resolutionSetListener.onSetBack(false);
            return;
        }
        module().setScreenResolutionSetListener(resolutionSetListener);
        // resolutionId is sent with the camera resolution command.
        icvss().equesSetCameraResolutionR700(cateyeId, resolutionId);
    }

    @Override
    public void setScreenTimeout(String cateyeId, int timeoutId, IScreenTimeoutSetListener timeoutSetListener) {
        if (!loginCatEye) {
            timeoutSetListener.onSetBack(false);
            return;
        }
        module().setScreenTimeoutSetListener(timeoutSetListener);
        icvss().equesSetLcdTimeoutR700(cateyeId, timeoutId);
    }

    @Override
    public void getCatEyeDeviceInfo(String cateyeId, ICatEyeInfoListener catEyeInfoListener) {
        if (!loginCatEye) {
            return;
        }
        module().setCatEyeInfoListener(catEyeInfoListener);
        icvss().equesGetDeviceInfo(cateyeId);
    }

    @Override
    public void rebootCateEye(String catEyeId, ICatEyeRebootListener rebootListener) {
        if (!loginCatEye) {
            rebootListener.onRebootCallback(false);
            return;
        }
        module().setCatEyeRebootListener(rebootListener);
        icvss().equesRestartDevice(catEyeId);
    }

    @Override
    public void updateCatEyeE(String cateyeId, ICatEyeUpdateCallback updateCallback) {
        if (!loginCatEye) {
            updateCallback.onUpdate(FAILED_CODE);
            return;
        }
        module().setCatEyeUpdateCallback(updateCallback);
        icvss().equesUpgradeR700(cateyeId);
    }

    @Override
    public void getCatEyeEEDeviceInfo(String cateyeId, ICatEyeEEInfoListener catEyeInfoListener) {
        // Like getCatEyeDeviceInfo, it does nothing without login, but it uses a separate EE info
        // listener slot.
        if (!loginCatEye) {
            return;
        }
        module().setCatEyeEEInfoListener(catEyeInfoListener);
        icvss().equesGetDeviceInfoR700(cateyeId);
    }

    @Override
    public void rebootCateEyeE(String catEyeId, ICatEyeRebootListener rebootListener) {
        if (!loginCatEye) {
            rebootListener.onRebootCallback(false);
            return;
        }
        module().setCatEyeRebootListener(rebootListener);
        // rebootCateEye and rebootCateEyeE share the reboot listener slot and differ only in the
        // SDK command.
        icvss().equesRestartR700(catEyeId);
    }

    /**
     * EE猫眼同样从云端账号中删除
     */
    @Override
    public void delCatEyeE(String cateyeId, ICatEyeDelListener delListener) {
        // Uses the same login check, listener slot and SDK delete command as delCatEye.
        delCatEye(cateyeId, delListener);
    }

    /**
     * 获取猫眼列表；应答到达时ICVSSUserModule重写本地数据库后回调，listListener可为null
     */
    @Override
    public void getCatEyeList(ICatEyeListListener listListener) {
        if (!loginCatEye) {
            if (listListener != null) {
                listListener.onError(NOT_LOGIN);
            }
            return;
        }
        // Passing null also replaces any list listener set earlier.
        module().setCatEyeListListener(listListener);
        icvss().equesGetDeviceList();
    }

    /**
     * 只发唤醒命令，不改动wakeUpDevice设置的监听
     */
    @Override
    public void sendWakeCmd(String cateyeId) {
        if (!loginCatEye) {
            return;
        }
        icvss().equesWakeUpR700(cateyeId);
    }

    @Override
    public void getAlarmList(String cateyeId, long startTime, long endTime, int pageIndex, ICatEyeAlarmListListener listListener) {
        // Without login nothing is sent and listListener is not called; the time range and
        // pageIndex go to the SDK unchanged.
        if (!loginCatEye) {
            return;
        }
        module().setAlarmListListener(listListener);
        icvss().equesGetAlarmMessageList(cateyeId, startTime, endTime, pageIndex);
    }

    @Override
    public URL getAlarmFileUrl(String cateyeId, String fileKey) {
        if (!loginCatEye) {
            return null;
        }
        // The SDK takes the file key first and the cat-eye id second.
        return icvss().equesGetAlarmfileUrl(fileKey, cateyeId);
    }

    @Override
    public void delAlarmMsg(String cateyeId, String[] alarmMsgIds, ICatEyeAlarmDelListener alarmDelListener) {
        if (!loginCatEye) {
            alarmDelListener.onDelete(false);
            return;
        }
        module().setAlarmDelListener(alarmDelListener);
        icvss().equesDelAlarmMessage(cateyeId, alarmMsgIds);
    }

    @Override
    public URL getThumbUrl(String cateyeId, String fileKey) {
        if (!loginCatEye) {
            return null;
        }
        return icvss().equesGetThumbUrl(fileKey, cateyeId);
    }

    @Override
    public void getRecordList(String cateyeId, long startTime, long endTime, int pageIndex, ICatEyeRecordListListener listListener) {
        if (!loginCatEye) {
            return;
        }
        module().setRecordListListener(listListener);
        // Mirrors getAlarmList for ring records, with its own listener slot.
        icvss().equesGetRingRecordList(cateyeId, startTime, endTime, pageIndex);
    }

    @Override
    public URL getRingRecordUrl(String cateyeId, String fileKey) {
        if (!loginCatEye) {
            return null;
        }
        // Ring record files are fetched with the picture URL call, again with the file key first.
        return icvss().equesGetRingPictureUrl(fileKey, cateyeId);
    }

    @Override
    public void delRingRecordMsg(String cateyeId, String[] recordMsgIds, ICatEyeRecordDelListener recordDelListener) {
        if (!loginCatEye) {
            recordDelListener.onDelete(false);
            return;
        }
        module().setRecordDelListener(recordDelListener);
        icvss().equesDelRingRecord(cateyeId, recordMsgIds);
    }

    /**
     * 退出猫眼服务器；来电、报警等常驻监听保留
     */
    @Override
    public void logout() {
        // The flag is cleared first so that requests made during logout fail at once instead of
        // reaching the SDK.
        loginCatEye = false;
        synchronized (callIds) {
            // Recorded call ids are forgotten, so a later closeCatEyeVideoCall with a cat-eye id
            // sends that id as given.
            callIds.clear();
        }
        module().clearListeners();
        icvss().equesUserLogOut();
    }

    /**
     * 查询绑定了该猫眼的门锁，没有时为null
     */
    @Override
    public Device queryBindDoor(String cateyeId) {
        DaoSession session = getDaoSession(null);
        // A null id returns null before any query runs.
        if (session == null || cateyeId == null) {
            return null;
        }
        // All door-lock rows are loaded and scanned in order, and the first whose bound cat eye
        // equals cateyeId is returned.
        List<Device> doorLocks = session.getDeviceDao().queryBuilder()
                .where(DeviceDao.Properties.ProductType.eq(BwProductType.doorLock)).list();
        for (Device doorLock : doorLocks) {
            if (cateyeId.equals(doorLock.getBindCatEye())) {
                return doorLock;
            }
        }
        return null;
    }

    /**
     * 按猫眼名称查询本地保存的猫眼，没有时为null
     */
    @Override
    public CatEye queryCatEyeBaseInfo(String catEyeId) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return null;
        }
        // Only type-2 camera rows match, and only the first is converted.
        return firstCatEye(queryCatEyeCameras(session.getCameraDao(), CameraDao.Properties.CameraUid.eq(catEyeId)));
    }

    /**
     * 按猫眼的设备id（BwCatEye设备）查询
     */
    @Override
    public CatEye queryCatEyeBaseInfo(int deviceId) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return null;
        }
        // The device is found by id and BW_CAT_EYE type, and its MAC is then the cat-eye name for
        // the camera lookup, so a missing camera row also gives null.
        List<Device> devices = session.getDeviceDao().queryBuilder().where(DeviceDao.Properties.DeviceId.eq(deviceId),
                DeviceDao.Properties.ProductType.eq(BwProductType.BW_CAT_EYE)).list();
        if (devices.isEmpty()) {
            return null;
        }
        return queryCatEyeBaseInfo(devices.get(0).getDeviceMac());
    }

    @Override
    public CatEye queryCatEyeBaseInfoByBid(String bid) {
        DaoSession session = getDaoSession(null);
        if (session == null) {
            return null;
        }
        // bid is matched against the camera account column, where the list refresh stored it.
        return firstCatEye(queryCatEyeCameras(session.getCameraDao(), CameraDao.Properties.CameraAccount.eq(bid)));
    }

    /**
     * 生成猫眼配网二维码，content为绑定账号
     */
    @Override
    public Bitmap createQRCode(String content, String ssid, String pwd, int isHexPwd) {
        // No login check; the bitmap comes straight from the SDK.
        return icvss().equesCreateQrcode(content, ssid, pwd, isHexPwd);
    }

    @Override
    public Bitmap createQRCode(String content, String ssid, String pwd, int qrcodeType, int qrcodeSizes) {
        return icvss().equesCreateQrcode(content, ssid, pwd, qrcodeType, qrcodeSizes);
    }

    /**
     * Puts type 2 and the caller's condition in one where clause, so both must hold.
     */
    private List<Camera> queryCatEyeCameras(CameraDao cameraDao, WhereCondition condition) {
        // Type 2 marks the cat eyes among the cameras.
        return cameraDao.queryBuilder().where(CameraDao.Properties.Type.eq(2), condition).list();
    }

    /**
     * The camera row holds what the list refresh stored: name as uid, bid as account, uid as
     * password, remoteUpg as saveInServer.
     */
    private CatEye firstCatEye(List<Camera> cameras) {
        // An empty result gives null; when several rows match, only the first is used.
        if (cameras.isEmpty()) {
            return null;
        }
        Camera camera = cameras.get(0);
        CatEye catEye = new CatEye();
        catEye.setBid(camera.getCameraAccount());
        catEye.setName(camera.getCameraUid());
        catEye.setNick(camera.getCameraName());
        catEye.setUid(camera.getCameraPassword());
        catEye.setRoomId(camera.getRoomId());
        catEye.setRemoteUpg(camera.getSaveInServer());
        // Online state comes from the status cache keyed by name, not from the database: 1 when
        // online, otherwise 0.
        catEye.setStatus(CatEyeStatusCache.getInstance().isOnline(camera.getCameraUid()) ? 1 : 0);
        return catEye;
    }
}
