/*
 * Declares what a cat-eye device module offers the app: logging in, registering callbacks for
 * status, doorbell calls, binding and alarms, and editing, deleting and looking up device records.
 * It also covers running a video call on a Surface, changing device settings, paging alarm and
 * ring-record messages, and building QR code bitmaps. Most remote operations return nothing and
 * report their outcome only through the listener passed in, so callers must act on the result
 * inside that callback. Lookups, URL getters, the String from openCatEyeVideoCall and the QR
 * bitmaps come back directly as return values.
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

import java.net.URL;

public interface ICatEyeModule {
	/**
	 * Takes an app Context and a client id, and the result arrives through loginListener;
	 * isLoginCatEye lets callers check the login state synchronously instead.
	 */
	void login(Context context, String clientId, ICatEyeLoginListener loginListener);
	boolean isLoginCatEye();

	/**
	 * Status uses a set/remove pair whose removal takes no argument, unlike the add/remove pairs
	 * below, which take the listener instance, so callers must keep that same reference to
	 * unregister it.
	 */
	void setCatEyeStatusListener(ICatEyeStatusListener statusListener);
	void removeCatEyeStatusListener();

	/**
	 * Several ring listeners can be added, and each is removed individually by passing the same
	 * instance back.
	 */
	void addDoorbellRingListener(ICallInListener listener);
	void removeDoorbellRingListener(ICallInListener listener);
	void setDoorbellPreviewListener(ICallInPreviewListener listener);
	/**
	 * The same ICatEyeBindAcceptListener type is also passed per call to catEyeBindResp, so
	 * registering one here is separate from the one given there.
	 */
	void setBindRespListener(ICatEyeBindAcceptListener bindAcceptListener);
	void setBindReqListener(ICatEyeBindReqListener bindReqListener);
	/**
	 * Takes both a database id and a cateye id, and gives no completion result because it has no
	 * listener.
	 */
	void delCatEyeFromDb(int dbId, String cateyeId);
	/**
	 * Shares ICatEyeUpdateCallback with updateCatEyeE, so one callback implementation can serve
	 * both.
	 */
	void updateCatEye(final String cateyeId, ICatEyeUpdateCallback updateCallback);
	void editCatEyeName(final String cateyeId, final String name, ICatEyeNickSetCallback setCallback);
	void editCatEyeRoom(final String cateyeId, int roomId, ICatEyeRoomEditListener roomEditListener);
	/**
	 * The name update is keyed by the int dbId, while the room update below is keyed by the String
	 * cateyeId, so callers need the matching key for each.
	 */
	void updateDbCatEyeName(int dbId, String name);
	void updateDbCatEyeRoom(String cateyeId, int roomId);
	/**
	 * Has no listener, so the caller gets no result, unlike delCatEye which reports through
	 * ICatEyeDelListener.
	 */
	void notifyServerDelCatEye(String cateyeId);
	void delCatEye(String cateyeId, ICatEyeDelListener delListener);
	void catEyeBindResp(String cateyeId, boolean accept, ICatEyeBindAcceptListener bindAcceptListener);
	/**
	 * The short form takes only the id, Surface and listener. The longer overload adds frame width
	 * and height, a quality int and three boolean flags.
	 */
	String openCatEyeVideoCall(String cateyeId, Surface surface, ICatEyePlayListener playListener);
	String openCatEyeVideoCall(String cateyeId, Surface surface, int width, int height, boolean showDate,
							   int quality, boolean time, boolean watermark, ICatEyePlayListener playListener);
	/**
	 * Takes no cateye id or listener, only an output path; the overload adds a width and the
	 * screen size.
	 */
	void catEyeCapture(String imagePath);
	void catEyeCapture(int width, String imagePath, int screenWidth, int screenHeight);
	/**
	 * Closing is keyed by cateyeId, not by the String returned from openCatEyeVideoCall.
	 */
	void closeCatEyeVideoCall(String cateyeId);
	/**
	 * Both audio toggles are keyed by cateyeId and take no listener, so success is not reported
	 * back to the caller.
	 */
	void audioPlayEnable(String cateyeId, boolean enable);
	void audioRecordEnable(String cateyeId, boolean enable);

	/**
	 * Reports through IWakeUpListener, whereas sendWakeCmd further down takes only the id and
	 * returns nothing.
	 */
	void wakeUpDevice(String cateyeId, IWakeUpListener listener);
	void doorbellLightSwitch(String cateyeId, boolean lightOn, IDoorbellLightSwitchListener switchListener);
	/**
	 * Has the same parameters and listener type as doorbellLightSwitch, so callers choose between
	 * them by name alone.
	 */
	void doorbellLightSwitchE(String cateyeId, boolean lightOn, IDoorbellLightSwitchListener switchListener);
	void setDoorbellRingTone(String cateyeId, int alertId, IRingToneSettingListener alertSettingListener);
	void setDoorbellRingToneE(String cateyeId, int alertId, IRingToneSettingListener alertSettingListener);
	/**
	 * Only this E form exists for ring volume, with no plain counterpart.
	 */
	void setDoorbellRingVolumeE(String cateyeId, int volumeId, IRingVolumeSettingListener volumeSettingListener);


	void enableAlarm(String cateyeId, boolean enable, ICatEyeAlarmEnableListener alarmEnableListener);
	void enableAlarmE(String cateyeId, boolean enable, ICatEyeAlarmEnableListener alarmEnableListener);
	/**
	 * Alarm-occurrence listeners are added and removed by instance, like the doorbell ring
	 * listeners.
	 */
	void addAlarmOccurListener(IAlarmOccurListener occurListener);
	void removeAlarmOccurListener(IAlarmOccurListener occurListener);
	/**
	 * Each setter from here to setAlarmScene changes one alarm value and reports through its own
	 * listener type.
	 */
	void setAlarmMode(String cateyeId, int mode, IAlarmModeSetListener alarmModeSetListener);
	void setAlarmVolume(String cateyeId, int volume, IAlarmVolumeSetListener volumeSetListener);
	void setAlarmTone(String cateyeId, int tone, IAlarmToneSetListener alarmToneSetListener);
	void setAlarmTimeInterval(String cateyeId, int timeInterval, IAlarmTimeSetListener timeSetListener);
	void setAlarmScene(String cateyeId, int scene, IAlarmSceneSetListener sceneSetListener);
	void getCatEyeAlarmParam(String cateyeId, ICatEyeAlarmParamListener alarmParamListener);
	/**
	 * Sets several alarm values in one call with a single listener; the overload below takes the
	 * same values minus level.
	 */
	void setCatEyeAlarmParam(String cateyeId, int volum, int tone, int alarmTime,
							 int alarmInterval, int mode, int scene, int level,
							 ICatEyeAlarmParamSettingListener paramSettingListener);
	void setCatEyeAlarmParam(String cateyeId, int volum, int tone, int alarmTime,
							 int alarmInterval, int mode, int scene,
							 ICatEyeAlarmParamSettingListener paramSettingListener);

	void setScreenBrightness(String cateyeId, int level, IScreenBrightnessSetListener brightnessSetListener);
	void setScreenResolution(String cateyeId, int resolutionId, IScreenResolutionSetListener resolutionSetListener);
	void setScreenTimeout(String cateyeId, int timeoutId, IScreenTimeoutSetListener timeoutSetListener);
	/**
	 * The two info getters use different listener types, ICatEyeInfoListener here and
	 * ICatEyeEEInfoListener for the E form.
	 */
	void getCatEyeDeviceInfo(String cateyeId, ICatEyeInfoListener catEyeInfoListener);
	/**
	 * Shares ICatEyeRebootListener with rebootCateEyeE.
	 */
	void rebootCateEye(String catEyeId, ICatEyeRebootListener rebootListener);
	void updateCatEyeE(String cateyeId, ICatEyeUpdateCallback updateCallback);
	void getCatEyeEEDeviceInfo(String cateyeId, ICatEyeEEInfoListener catEyeInfoListener);
	void rebootCateEyeE(String catEyeId, ICatEyeRebootListener rebootListener);
	void delCatEyeE(String cateyeId, ICatEyeDelListener delListener);
	void getCatEyeList(ICatEyeListListener listListener);



	void sendWakeCmd(String cateyeId);
	/**
	 * Alarm messages are fetched for a startTime–endTime range one page at a time, with pageIndex
	 * choosing the page.
	 */
	void getAlarmList(String cateyeId, long startTime, long endTime, int pageIndex, ICatEyeAlarmListListener listListener);
	/**
	 * Returns the URL directly from the cateye id and a file key, with no listener.
	 */
	URL getAlarmFileUrl(String cateyeId, String fileKey);
	/**
	 * Deletes several messages in one call by passing their ids as an array.
	 */
	void delAlarmMsg(String cateyeId, String[] alarmMsgIds, ICatEyeAlarmDelListener alarmDelListener);
	URL getThumbUrl(String cateyeId, String fileKey);


	/**
	 * Paged by time range and page index, in the same way as getAlarmList.
	 */
	void getRecordList(String cateyeId, long startTime, long endTime, int pageIndex, ICatEyeRecordListListener listListener);
	URL getRingRecordUrl(String cateyeId, String fileKey);
	void delRingRecordMsg(String cateyeId, String[] recordMsgIds, ICatEyeRecordDelListener recordDelListener);

	/**
	 * Takes no listener, so logout completion is not reported to the caller.
	 */
	void logout();

	/**
	 * Returns the bound Device synchronously for a cateye id.
	 */
	Device queryBindDoor(String cateyeId);

	CatEye queryCatEyeBaseInfo(String catEyeId);

	/**
	 * Overloaded by String catEyeId and by int deviceId. A third variant looks up by bid.
	 */
	CatEye queryCatEyeBaseInfo(int deviceId);

	/**
	 * Looks up by a bid string rather than by cateye id or device id.
	 */
	CatEye queryCatEyeBaseInfoByBid(String bid);

	/**
	 * This form takes an isHexPwd int flag; the overload below replaces it with a QR code type and
	 * a size value.
	 */
	Bitmap createQRCode(String content, String ssid, String pwd, int isHexPwd);

	Bitmap createQRCode(String content, String ssid, String pwd, int qrcodeType, int qrcodeSizes);
}
