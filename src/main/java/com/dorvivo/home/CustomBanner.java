/*
 * Home page banner view. It shows the weather, indoor temperature and humidity, and three shortcut
 * tiles: a camera, a door lock and a door/window contact. The readings lock onto the first device
 * that gives a non-offline status and ignore others until resetEnvironmentValue. findQuickDevice
 * resolves each shortcut from an id saved under a key suffixed with the gateway MAC, falling back
 * to the first matching local device. A tap opens the device, asks for a password that goes to the
 * host fragment, or lets the user pick a device, which onConfigChange saves locally and sends to
 * the server.
 */
package com.dorvivo.home;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.constants.BwSpConstants;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevSetListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DeviceIdentifyInfo;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.uilibs.dialog.BottomDoorLockListDialog;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.dialog.listdialog.CameraListDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.helper.ProductUIHelper;
import com.dorvivo.home.weather.Weather;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 首页横幅：天气、室内温湿度（与 DefaultBanner 相同），以及三个快捷入口：摄像机（点击进入视频）、
 * 门锁（点击输入密码开锁）、门磁（显示开关状态）。
 * 快捷设备的 id 按网关保存在 “bwQuickDeviceInfo” 中；由首页从服务器取快捷设备列表后写入，
 * 没有记录时取本地第一个该类设备，有多个可选时由用户在列表中选。
 */
public class CustomBanner extends ConstraintLayout {

    /**
     * 快捷门磁的设备 id 的键（摄像机、门锁的键见 BwSpConstants）
     */
    public static final String QUICK_CONTACTS_ID = "contactsDeviceId";

    private TextView mTvWeather;
    private TextView mTvTemp;
    private TextView mTvHum;
    private Group mGpEnvironment;

    private TextView mTvCameraName;
    private TextView mTvCameraStatus;
    private TextView mTvLockName;
    private TextView mTvLockStatus;
    private TextView mTvContactsName;
    private TextView mTvContactsStatus;

    /**
     * Cleared in onDestroy. While it is null, a confirmed unlock password is dropped.
     */
    private HomeFragment hostFragment;

    /**
     * 显示温湿度的设备 id，-1 表示还没有；规则同 DefaultBanner
     */
    private int bindDeviceId = -1;

    /**
     * The resolved shortcut devices, null when none of that kind is found. The refresh methods set
     * them, and the report and click handlers compare against them.
     */
    private Device quickCamera;
    private Device quickDoorLock;
    private Device quickContacts;

    public CustomBanner(Context context) {
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.app_layout_banner_custom, this);
        // Views are looked up right after inflating, so every field is set before any public
        // method can run.
        initView();
    }

    private void initView() {
        mTvWeather = findViewById(R.id.tv_weather);
        mTvTemp = findViewById(R.id.tv_temperature);
        mTvHum = findViewById(R.id.tv_hum);
        mGpEnvironment = findViewById(R.id.gp_room_temp);

        mTvCameraName = findViewById(R.id.tv_quick_camera_name);
        mTvCameraStatus = findViewById(R.id.tv_quick_camera_status);
        mTvLockName = findViewById(R.id.tv_quick_lock_name);
        mTvLockStatus = findViewById(R.id.tv_quick_lock_status);
        mTvContactsName = findViewById(R.id.tv_quick_contacts_name);
        mTvContactsStatus = findViewById(R.id.tv_quick_contacts_status);

        findViewById(R.id.ll_quick_camera).setOnClickListener(v -> onQuickCameraClick());
        findViewById(R.id.ll_quick_lock).setOnClickListener(v -> onQuickDoorLockClick());
    }

    /**
     * 宿主页面：开锁请求经它发出
     */
    public void setHostFragment(HomeFragment fragment) {
        this.hostFragment = fragment;
    }

    /*****************************************天气与室内环境*****************************************/

    public void setWeatherInfo(Weather weatherInfo) {
        mTvWeather.setVisibility(VISIBLE);
        // The weather line becomes visible only once data arrives. Its text is whatever
        // Weather.toString returns.
        mTvWeather.setText(weatherInfo.toString());
    }

    public void resetEnvironmentValue() {
        // Forgets the bound device, so the next usable status from any device can bind, and hides
        // the readings until then.
        bindDeviceId = -1;
        mGpEnvironment.setVisibility(GONE);
    }

    /**
     * Statuses are applied in list order, and the first usable one binds. For example, with
     * sensors 5 and 7 both online, 5 is shown and 7 is skipped.
     */
    public void bindDataToView(List<DeviceStatusInfo> deviceStatusInfos) {
        for (DeviceStatusInfo deviceStatusInfo : deviceStatusInfos) {
            bindDataToView(deviceStatusInfo);
        }
    }

    private void bindDataToView(DeviceStatusInfo deviceStatusInfo) {
        int deviceId = deviceStatusInfo.getDeviceId();
        // Once a device is bound, only that same device can update the readings.
        if (bindDeviceId != -1 && bindDeviceId != deviceId) {
            return;
        }
        JsonObject status = deviceStatusInfo.getDeviceStatus();
        if (status == null) {
            return;
        }
        JsonElement state = status.get("state");
        // An offline status neither updates nor binds, so an offline first device lets the next
        // one bind.
        if (state != null && "offline".equals(state.getAsString())) {
            return;
        }
        JsonElement temp = status.get("temp");
        // A missing or JSON-null temp becomes the -100000 marker, which shows as empty text.
        setEnvironmentVal(mTvTemp, "室内温度:", temp == null || temp.isJsonNull() ? -100000 : temp.getAsInt(), "℃");
        JsonElement hum = status.get("hum");
        setEnvironmentVal(mTvHum, "室内湿度:", hum == null || hum.isJsonNull() ? -100000 : hum.getAsInt(), "%");
        // Binding happens after the values are written, making the first accepted device the only
        // source from now on.
        bindDeviceId = deviceId;
        mGpEnvironment.setVisibility(VISIBLE);
    }

    /**
     * 解析设备状态上报，温湿度传感器或空气盒子的上报刷新室内环境
     */
    public void parseReportToRefreshUi(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only state reports are handled. Other messages are ignored, and unparseable JSON is
            // caught below.
            if (!"device_state_report".equals(jsonObject.optString("msg_name"))) {
                return;
            }
            JSONObject deviceObj = jsonObject.optJSONObject("device");
            if (deviceObj == null) {
                return;
            }
            // A missing device_id reads as 0, and the report goes on only if a device with that id
            // exists.
            int deviceId = deviceObj.optInt("device_id");
            Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
            if (device == null) {
                return;
            }
            String productType = device.getProductType();
            // Unlike the status-list path, reports are filtered by product type, so only these two
            // kinds can update or bind the readings.
            if (!"Temperature Humidity Sensor".equals(productType) && !"Air Box".equals(productType)) {
                return;
            }
            JSONObject statusObj = deviceObj.optJSONObject("device_status");
            if (statusObj == null) {
                return;
            }
            if (bindDeviceId != -1 && bindDeviceId != deviceId) {
                return;
            }
            if ("offline".equals(statusObj.optString("state"))) {
                return;
            }
            // optInt falls back to the marker when a field is absent, which leaves that text
            // empty.
            setEnvironmentVal(mTvTemp, "室内温度:", statusObj.optInt("temp", -100000), "℃");
            setEnvironmentVal(mTvHum, "室内湿度:", statusObj.optInt("hum", -100000), "%");
            bindDeviceId = deviceId;
            mGpEnvironment.setVisibility(VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 原始值为百分之一单位，-100000 表示没有该值（显示为空）
     */
    private void setEnvironmentVal(TextView textView, String name, int val, String unit) {
        // For example, 2500 scales to 25.0 and shows as the name, then 25.0, then the unit. The
        // marker clears the text instead.
        if (val == -100000) {
            textView.setText("");
        } else {
            textView.setText(name + new DecimalFormat("0.0").format(val * 0.01f) + unit);
        }
    }

    /*****************************************快捷入口*****************************************/

    /**
     * 页面回到前台时刷新三个快捷入口
     */
    public void onResume() {
        // Each refresh re-reads the saved ids, so ids written elsewhere, such as by
        // saveQuickDevices, show up here.
        refreshQuickCamera();
        refreshQuickDoorLock();
        refreshQuickContacts();
    }

    public void refreshQuickCamera() {
        // Cameras and cat-eye devices share one shortcut slot.
        quickCamera = findQuickDevice(BwSpConstants.QUICK_CAMERA_ID, "BwCamera", "BwCatEye");
        if (quickCamera == null) {
            mTvCameraName.setText(R.string.app_quick_camera);
            mTvCameraStatus.setText(R.string.app_quick_none);
            return;
        }
        mTvCameraName.setText(quickCamera.getDeviceName());
        // The online test depends on the product type; see isCameraOnline.
        mTvCameraStatus.setText(isCameraOnline(quickCamera) ? "在线" : "离线");
    }

    public void refreshQuickDoorLock() {
        quickDoorLock = findQuickDevice(BwSpConstants.QUICK_DOOR_LOCK_ID, "Door Lock");
        refreshLockUI();
    }

    public void refreshQuickContacts() {
        quickContacts = findQuickDevice(QUICK_CONTACTS_ID, "IAS Zone");
        refreshContactsUI();
    }

    /**
     * 门锁状态变化后刷新
     */
    public void refreshLockUI() {
        if (quickDoorLock == null) {
            mTvLockName.setText(R.string.app_quick_door_lock);
            mTvLockStatus.setText(R.string.app_quick_none);
            return;
        }
        mTvLockName.setText(quickDoorLock.getDeviceName());
        int deviceId = quickDoorLock.getDeviceId();
        // Offline comes from the status cache's online flag. Only an online lock has its state
        // read: "on" shows as unlocked, and anything else, including a missing state, shows as tap
        // to unlock.
        if (!DeviceStatusCache.getInstance().deviceIsOnline(deviceId)) {
            mTvLockStatus.setText("离线");
        } else {
            mTvLockStatus.setText("on".equals(getState(deviceId, "state")) ? "已开锁" : "点击开锁");
        }
    }

    /**
     * 门磁状态变化后刷新
     */
    public void refreshContactsUI() {
        if (quickContacts == null) {
            mTvContactsName.setText(R.string.app_quick_contacts);
            mTvContactsStatus.setText(R.string.app_quick_none);
            return;
        }
        mTvContactsName.setText(quickContacts.getDeviceName());
        int deviceId = quickContacts.getDeviceId();
        // The contact detects offline from its cached state field, not the online flag the lock
        // uses. With no cached status both lookups return null, so the tile shows closed.
        if ("offline".equals(getState(deviceId, "state"))) {
            mTvContactsStatus.setText("离线");
        } else {
            mTvContactsStatus.setText("on".equals(getState(deviceId, "status")) ? "已打开" : "已关闭");
        }
    }

    public void onCameraStatusChange(String mac, int status) {
        // Only a change for the current shortcut camera's MAC triggers a refresh, and the refresh
        // reads the status again from the cache.
        if (quickCamera != null && mac != null && mac.equals(quickCamera.getDeviceMac())) {
            refreshQuickCamera();
        }
    }

    /**
     * 设备删除上报：被删的快捷设备不再显示
     */
    public void onDeviceDelReport(List deviceIdentifyInfoList) {
        if (deviceIdentifyInfoList == null) {
            return;
        }
        for (Object item : deviceIdentifyInfoList) {
            // Each entry is cast to DeviceIdentifyInfo, so the raw list must hold only those.
            int deviceId = ((DeviceIdentifyInfo) item).getDeviceId();
            if (quickCamera != null && quickCamera.getDeviceId() == deviceId) {
                // Saving -1 erases the choice, so the refresh that follows falls back to the first
                // remaining device of that kind.
                saveQuickId(BwSpConstants.QUICK_CAMERA_ID, -1);
                refreshQuickCamera();
            }
            if (quickDoorLock != null && quickDoorLock.getDeviceId() == deviceId) {
                saveQuickId(BwSpConstants.QUICK_DOOR_LOCK_ID, -1);
                refreshQuickDoorLock();
            }
            if (quickContacts != null && quickContacts.getDeviceId() == deviceId) {
                saveQuickId(QUICK_CONTACTS_ID, -1);
                refreshQuickContacts();
            }
        }
    }

    /**
     * 快捷设备重新选定（为 null 的保持不变）：本地保存，并把三个快捷设备同步到服务器
     */
    public void onConfigChange(Device camera, Device doorLock, Device contacts) {
        // A null argument leaves its saved id alone, so picking one shortcut keeps the other two.
        if (camera != null) {
            saveQuickId(BwSpConstants.QUICK_CAMERA_ID, camera.getDeviceId());
        }
        if (doorLock != null) {
            saveQuickId(BwSpConstants.QUICK_DOOR_LOCK_ID, doorLock.getDeviceId());
        }
        if (contacts != null) {
            saveQuickId(QUICK_CONTACTS_ID, contacts.getDeviceId());
        }
        // onResume resolves all three shortcuts again from the updated ids before the list is
        // built. The server therefore gets the current set, including fallback devices.
        onResume();
        List<Device> quickList = new ArrayList<>();
        // Null slots are skipped, so the list holds zero to three devices in camera, lock, contact
        // order.
        for (Device device : new Device[]{quickCamera, quickDoorLock, quickContacts}) {
            if (device != null) {
                quickList.add(device);
            }
        }
        BwSDK.getDeviceModule().setQuickDevList(quickList, new IQuickDevSetListener() {
            @Override
            public void onQuickDevSet() {
            }

            @Override
            public void onFailed(String errMsg) {
                // The SDK callback may arrive off the main thread; showToast posts to this view.
                showToast("快捷设备同步失败：" + errMsg);
            }

            @Override
            public void onTimeout(String msg) {
                showToast("快捷设备同步超时");
            }
        });
    }

    public void onDestroy() {
        // Dropping the host means a password confirmed after the page is gone is not sent.
        hostFragment = null;
    }

    private void onQuickCameraClick() {
        // With no shortcut camera, the tap opens a picker instead.
        if (quickCamera == null) {
            chooseCamera();
            return;
        }
        if (!isCameraOnline(quickCamera)) {
            showToast("BwCamera".equals(quickCamera.getProductType()) ? "摄像机未连接！" : "猫眼不在线");
            return;
        }
        Class<?> cls = ProductUIHelper.getControlActivityCls(quickCamera);
        // If the device has no control screen, the tap does nothing.
        if (cls == null) {
            return;
        }
        Intent intent = new Intent(getContext(), cls);
        intent.putExtra("device", quickCamera);
        getContext().startActivity(intent);
    }

    /**
     * 没有快捷摄像机时从本地摄像机中选一个
     */
    private void chooseCamera() {
        List<Camera> cameras = CameraModule.getInstance().queryCameraList();
        // An empty camera list only shows a toast.
        if (cameras.isEmpty()) {
            showToast("没有可用的摄像机");
            return;
        }
        CameraListDialog dialog = PopViewHelper.getCameraListDialog(getContext());
        dialog.setCameraList(cameras);
        dialog.setOnCameraClickListener((camera, position) -> {
            // The picked camera is matched to a gateway device whose MAC equals its uid. Only
            // BwCamera devices are searched, so a cat-eye cannot be chosen here.
            List<Device> devices = BwSDK.getDeviceModule().queryDeviceByType("BwCamera");
            if (devices == null) {
                return;
            }
            for (Device device : devices) {
                if (camera.getCameraUid() != null && camera.getCameraUid().equals(device.getDeviceMac())) {
                    // The matching device becomes the camera shortcut; the lock and contact stay
                    // as they are.
                    onConfigChange(device, null, null);
                    return;
                }
            }
            showToast("该摄像机未添加到网关");
        });
        dialog.show();
    }

    private void onQuickDoorLockClick() {
        if (quickDoorLock != null) {
            showOpenDoorDialog(quickDoorLock);
            return;
        }
        List<Device> doorLocks = BwSDK.getDeviceModule().queryDeviceByType("Door Lock");
        // With no shortcut and no lock at all, the tap only shows a toast.
        if (doorLocks == null || doorLocks.isEmpty()) {
            showToast("没有可用的门锁");
            return;
        }
        BottomDoorLockListDialog dialog = PopViewHelper.getBottomDoorLockListDialog(getContext());
        dialog.setDoorLockList(doorLocks);
        dialog.setOnDoorLockClickListener((doorLock, position) -> {
            // Picking a lock saves it as the shortcut, then goes straight to the password prompt.
            onConfigChange(null, doorLock, null);
            showOpenDoorDialog(doorLock);
        });
        dialog.show();
    }

    private void showOpenDoorDialog(Device doorLock) {
        // An offline lock is refused before the password dialog opens.
        if (!DeviceStatusCache.getInstance().deviceIsOnline(doorLock.getDeviceId())) {
            showToast("门锁不在线");
            return;
        }
        OpenDoorInputDialog dialog = PopViewHelper.getOpenDoorInputDialog(getContext());
        dialog.setTip(doorLock.getDeviceName());
        dialog.setOnNegativeClick(getContext().getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setOnPositiveClick(getContext().getString(R.string.confirm), (d, which) -> {
            // The text is read before the dialog is dismissed. The host fragment then sends the
            // unlock request with it.
            String pwd = dialog.getEditStr();
            d.dismiss();
            if (hostFragment != null) {
                hostFragment.doReqDoorCodeToOpen(doorLock.getDeviceId(), pwd);
            }
        });
        dialog.show();
    }

    /**
     * 按保存的 id 找快捷设备；没有保存或已不存在时取本地第一个该类设备（门磁只取门窗磁）
     */
    private Device findQuickDevice(String key, String... productTypes) {
        // The key includes the gateway MAC, so ids saved for another gateway are not found. -1
        // means no saved choice.
        int savedId = getQuickSp().getInt(spKey(key), -1);
        if (savedId != -1) {
            Device device = BwSDK.getDeviceModule().queryDevice(savedId);
            // A saved id whose device no longer exists falls through to the default search.
            if (device != null) {
                return device;
            }
        }
        List<Device> devices = BwSDK.getDeviceModule().queryDeviceByType(productTypes);
        if (devices == null) {
            return null;
        }
        for (Device device : devices) {
            // For the contact key, only devices whose attribute is "ContactS" qualify, so an IAS
            // Zone with another attribute is skipped. Other keys take the first device returned.
            if (!QUICK_CONTACTS_ID.equals(key) || "ContactS".equals(device.getDeviceAttr())) {
                return device;
            }
        }
        return null;
    }

    private boolean isCameraOnline(Device device) {
        if ("BwCatEye".equals(device.getProductType())) {
            return CatEyeStatusCache.getInstance().isOnline(device.getDeviceMac());
        }
        // A camera counts as online only when the camera cache reports status 2; cat-eyes use
        // their own cache.
        return CameraStatusCache.getInstance().getCameraStatus(device.getDeviceMac()) == 2;
    }

    private String getState(int deviceId, String key) {
        DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        // Returns null when nothing is cached, and callers compare with equals on the literal, so
        // null never matches "on" or "offline".
        if (info == null || info.getDeviceStatus() == null) {
            return null;
        }
        JsonElement element = info.getDeviceStatus().get(key);
        return element == null ? null : element.getAsString();
    }

    private void saveQuickId(String key, int deviceId) {
        getQuickSp().edit().putInt(spKey(key), deviceId).apply();
    }

    /**
     * 快捷设备属于网关，键带上当前网关 MAC
     */
    private static String spKey(String key) {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // For example, contactsDeviceId on the gateway with MAC M is stored as contactsDeviceId_M.
        return key + "_" + (gatewayInfo == null ? "" : gatewayInfo.getGatewayMac());
    }

    private static SharedPreferences getQuickSp() {
        return SPUtils.getSp(BwSpConstants.SP_QUICK_DEVICE_INFO);
    }

    /**
     * 服务器上的快捷设备列表写入本地：每类取列表中的第一个
     */
    public static void saveQuickDevices(List<Device> devices) {
        SharedPreferences.Editor editor = getQuickSp().edit();
        // Records the slots already written, so only the first device of each kind in the server
        // list is kept. A second camera later in the list is ignored.
        Set<String> savedKeys = new HashSet<>();
        // Slots with no matching device in the list keep whatever id was saved before.
        for (Device device : devices) {
            String type = device.getProductType();
            String key = null;
            if ("BwCamera".equals(type) || "BwCatEye".equals(type)) {
                key = BwSpConstants.QUICK_CAMERA_ID;
            } else if ("Door Lock".equals(type)) {
                key = BwSpConstants.QUICK_DOOR_LOCK_ID;
            } else if ("IAS Zone".equals(type)) {
                key = QUICK_CONTACTS_ID;
            }
            if (key != null && savedKeys.add(key)) {
                editor.putInt(spKey(key), device.getDeviceId());
            }
        }
        // All the slot writes go out in one apply after the loop.
        editor.apply();
    }

    private void showToast(String msg) {
        // Posting to this view puts the toast on the main thread, which matters for SDK callbacks
        // and dialog listeners.
        post(() -> ToastUtil.getInstance().showToast(getContext(), msg));
    }
}
