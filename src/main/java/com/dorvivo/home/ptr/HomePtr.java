/*
 * Presenter for the home screen. It turns view requests into BwSDK, cat-eye and camera module
 * calls and hands every result to the view through notifyUi. Local reads (rooms, scenes, devices,
 * cameras) answer at once, while gateway work such as data sync, control, scene runs, permissions
 * and firmware updates reports progress and results through listeners. A single report listener,
 * added on the first sync or update request and removed in detachView, forwards device state
 * reports by product type and forwards firmware progress only while this presenter has that update
 * in flight. Weather is only a city name taken from the last known location, looked up on a
 * background thread.
 */
package com.dorvivo.home.ptr;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.constants.BwMsgClass;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeListListener;
import com.fentezo.baselib.functionmodule.control.listener.IDeviceControlListener;
import com.fentezo.baselib.functionmodule.control.listener.IDoorLockCodeListener;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.IQuickDevQueryListener;
import com.fentezo.baselib.functionmodule.device.listener.ISmartPanelChildQueryListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserWifiPermissionListener;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.baselib.functionmodule.smart.scene.listener.ISceneExeListener;
import com.fentezo.baselib.functionmodule.version.listener.IDataUpdateListener;
import com.fentezo.baselib.functionmodule.version.listener.IFirmwareUpdateListener;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.message.report.DeviceStatusReportMsg;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.BasePresenter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.home.CustomBanner;
import com.dorvivo.home.contract.HomeContract;
import com.dorvivo.home.weather.Weather;
import com.dorvivo.product.doorlock.util.DoorLockAES;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 首页逻辑：本地查询直接回调；网关请求（数据同步、控制、场景、权限、固件升级）的结果切回主线程交给页面。
 * 另监听设备状态上报和固件升级进度上报。
 */
public class HomePtr extends BasePresenter<HomeContract.View> implements HomeContract.Ptr {

    /**
     * 首页横幅显示室内环境的传感器类型
     */
    private static final String[] ENVIRONMENT_TYPES = {"Temperature Humidity Sensor", "Air Box"};

    /**
     * Built from this instance's hashCode; the same key adds the listener in ensureReportListener
     * and removes it in detachView.
     */
    private final String reportKey = "HomePtr@" + Integer.toHexString(hashCode());

    /**
     * 本页发起了网关/协调器升级，之后的升级进度上报才交给页面
     */
    private volatile boolean gwUpdating = false;
    /**
     * Same role as gwUpdating, for hub firmware.
     */
    private volatile boolean hubUpdating = false;
    /**
     * Set once setCatEyeStatusListener runs, so detachView removes a cat-eye listener only when
     * this presenter set one.
     */
    private boolean catEyeStatusListened = false;

    /**
     * Routes by module: GWControlMgmt state reports go to onDeviceStateReport, every GWVersionMgmt
     * event goes to onUpdateReport for further filtering, and reports from any other module are
     * ignored.
     */
    private final IReportListener reportListener = new IReportListener() {
        @Override
        public void onMessageReport(String module, String event, int code, String jsonData) {
            if (BwMsgClass.GWControlMgmt.CLASS_NAME.equals(module)
                    && BwMsgClass.GWControlMgmt.DEVICE_STATE_REPORT.equals(event)) {
                onDeviceStateReport(jsonData);
            } else if (BwMsgClass.GWVersionMgmt.CLASS_NAME.equals(module)) {
                onUpdateReport(event, jsonData);
            }
        }
    };

    /**
     * Read and written only inside the synchronized ensureReportListener.
     */
    private boolean reportListening = false;

    public HomePtr(HomeContract.View view) {
        super(view);
    }

    /**
     * 第一次加载数据时才开始监听上报
     */
    private synchronized void ensureReportListener() {
        if (!reportListening) {
            reportListening = true;
            BwSDK.getBwConnection().addMsgReportListener(reportKey, reportListener);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Removed by key without checking reportListening; the cat-eye listener below is removed
        // only if it was set here.
        BwSDK.getBwConnection().removeMsgReportListener(reportKey);
        if (catEyeStatusListened) {
            CatEyeModule.getInstance().removeCatEyeStatusListener();
        }
    }

    /*****************************************天气*****************************************/

    /**
     * 没有天气服务，只用最近一次定位反查城市；没有定位或查不到城市时不回调
     */
    @Override
    public void getWeather(Context context) {
        // The thread keeps only the application context, not the caller's context.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Geocoder lookups may block on network I/O, which is why this runs on its own
                // thread rather than the main thread.
                final String city = locateCity(appContext);
                if (!TextUtils.isEmpty(city)) {
                    notifyUi(() -> getView().onWeather(new Weather(city)));
                }
            }
        }, "home_weather").start();
    }

    @SuppressLint("MissingPermission")
    private String locateCity(Context context) {
        // Either fine or coarse permission is enough; with neither, no location is read, which is
        // what the SuppressLint annotation relies on.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        Location location = null;
        // Keeps the newest last-known fix across enabled providers: a fix from one provider at
        // time 100 and one from another at 250 yields the second.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        // No cached fix, or no geocoder backend on the device, ends the lookup with null.
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for a single address, with place names in the Chinese locale.
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            // The locality is used when present; otherwise the admin area, which may also be null
            // and then gives no callback.
            return address.getLocality() != null ? address.getLocality() : address.getAdminArea();
        } catch (IOException | IllegalArgumentException e) {
            LogHelper.e("定位城市失败：" + e.getMessage());
            return null;
        }
    }

    /*****************************************网关*****************************************/

    /**
     * 本地网关表中的当前网关；局域网登录等本地没有记录时，用登录时保存的网关信息
     */
    @Override
    public Gateway queryCurGatewayInfoFromDb() {
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        if (gatewayInfo == null) {
            return null;
        }
        final String mac = gatewayInfo.getGatewayMac();
        // A one-element array lets the anonymous listener store a result that this method reads
        // right after the call, so only a callback delivered before queryGatewayListFromDb returns
        // is seen.
        final Gateway[] found = new Gateway[1];
        BwSDK.getGatewayModule().queryGatewayListFromDb(Config.getInstance().getCurrentUser(), new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                for (Gateway gateway : gatewayList) {
                    // MACs are compared ignoring case; with duplicate entries the last match wins.
                    if (mac.equalsIgnoreCase(gateway.getMac())) {
                        found[0] = gateway;
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
        // With no stored record, a Gateway is built from the saved login info and named by its
        // alias, or by its MAC when the alias is empty.
        if (found[0] == null) {
            Gateway gateway = new Gateway();
            gateway.setMac(mac);
            gateway.setIp(gatewayInfo.getGatewayIp());
            gateway.setPort(gatewayInfo.getGatewayPort());
            gateway.setDeviceName(TextUtils.isEmpty(gatewayInfo.getGateAlias()) ? mac : gatewayInfo.getGateAlias());
            return gateway;
        }
        return found[0];
    }

    @Override
    public void queryGatewayListFromDB() {
        // Failures are only logged and timeouts ignored, so the view gets a callback only on
        // success.
        BwSDK.getGatewayModule().queryGatewayListFromDb(Config.getInstance().getCurrentUser(), new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                notifyUi(() -> getView().onGetGatewayListFromDb(gatewayList));
            }

            @Override
            public void onFailed(String errMsg) {
                LogHelper.e("读取本地网关列表失败：" + errMsg);
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
    }

    @Override
    public void getGatewayList() {
        Config config = Config.getInstance();
        // Uses the current user and server token; errors and timeouts are only logged.
        BwSDK.getGatewayModule().getGatewayList(config.getCurrentUser(), config.getServerToken(), new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                notifyUi(() -> getView().onGetGatewayListFromServer(gatewayList));
            }

            @Override
            public void onFailed(String errMsg) {
                LogHelper.e("获取网关列表失败：" + errMsg);
            }

            @Override
            public void onTimeout(String msg) {
                LogHelper.e("获取网关列表超时");
            }
        });
    }

    /**
     * 退出当前网关后通过服务器登录新网关；登录失败时回到原来的网关
     */
    @Override
    public void switchGateway(final String mac) {
        // On a LAN login the switch is refused before anything is logged out.
        if (IsLanCache.getInstance().isLan()) {
            notifyUi(() -> getView().onGatewaySwitchForbid());
            return;
        }
        notifyUi(() -> getView().onGatewaySwitchRequest());
        // The old MAC is captured before logout so a failed login can return to that gateway.
        Config.GatewayInfo oldInfo = Config.getInstance().getGatewayInfo();
        final String oldMac = oldInfo == null ? null : oldInfo.getGatewayMac();
        // Order of steps: cat-eye logout, gateway logout, camera module re-init, then login to the
        // new MAC.
        CatEyeModule.getInstance().logout();
        BwSDK.getGatewayModule().logout();
        CameraModule.getInstance().cameraInit(CommonUtils.getApplication());
        BwSDK.getGatewayModule().loginGateway(mac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                notifyUi(() -> getView().onGatewaySwitch());
            }

            @Override
            public void onFailed(String errMsg) {
                // The return login runs first and its outcome is only logged; the view still gets
                // the error for the failed switch.
                backToOldGateway(oldMac);
                notifyUi(() -> getView().onErrorMsg("切换网关失败：" + errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                backToOldGateway(oldMac);
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    private void backToOldGateway(String oldMac) {
        // Without a previous gateway there is nothing to return to.
        if (oldMac == null) {
            return;
        }
        BwSDK.getGatewayModule().loginGateway(oldMac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                LogHelper.d("已回到原网关：" + oldMac);
            }

            @Override
            public void onFailed(String errMsg) {
                LogHelper.e("回到原网关失败：" + errMsg);
            }

            @Override
            public void onTimeout(String msg) {
                LogHelper.e("回到原网关超时");
            }
        });
    }

    @Override
    public void getUnReadCount() {
        BwSDK.getMsgModule().getAllUnReadMsgCount(new IAllUnreadCountListener() {
            @Override
            public void onGetAllUnreadCount(int totalCount, int linkageCount, int scheduleCount) {
                notifyUi(() -> getView().onGetUnReadCount(totalCount, linkageCount, scheduleCount));
            }

            @Override
            public void onFailed(String errMsg) {
                LogHelper.e("获取未读消息数失败：" + errMsg);
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
    }

    /*****************************************权限与数据同步*****************************************/

    @Override
    public void getUserPermission() {
        BwSDK.getGwUserModule().getUserPermission(Config.getInstance().getCurrentUser(), new IUserPermissionListener() {
            @Override
            public void onGetUserPermission(boolean swhDev, List<Device> devices) {
                // Permission results pass through unchanged; failures and timeouts both go to
                // onGetUserPermissionDeviceError.
                notifyUi(() -> getView().onGetUserPermissionDevice(swhDev, devices));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onGetUserPermissionDeviceError(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onGetUserPermissionDeviceError("响应超时"));
            }
        });
    }

    @Override
    public void getUserWifiPermission() {
        BwSDK.getGwUserModule().getUserWifiPermission(Config.getInstance().getCurrentUser(), new IUserWifiPermissionListener() {
            @Override
            public void onGetUserWifiPermission(List<Device> devices) {
                // The view gets only the MACs of the permitted devices, in the order they were
                // returned.
                final List<String> macList = new ArrayList<>();
                for (Device device : devices) {
                    macList.add(device.getDeviceMac());
                }
                notifyUi(() -> getView().onGetUserPermissionWifiDevice(macList));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onGetUserPermissionWifiDeviceError(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onGetUserPermissionWifiDeviceError("响应超时"));
            }
        });
    }

    /**
     * 数据版本有变化时同步设备、房间、场景、定时、联动、防区；之后若还有设备没有状态（版本未变时不会查设备），
     * 再查一次设备以取得全部状态。完成后把环境传感器的状态交给横幅。
     */
    @Override
    public void checkVersionToUpdateData() {
        // Registered before the sync starts so state reports arriving during the sync reach the
        // view.
        ensureReportListener();
        notifyUi(() -> getView().onCheckVersion());
        BwSDK.getDataVersionModule().updateGatewayData(false, new IDataUpdateListener() {
            @Override
            public void onDataUpdate(String hint) {
                notifyUi(() -> getView().onDataUpdate(hint));
            }

            @Override
            public void onDataUpdateSuccess() {
                // After a successful sync, devices still lacking a cached status cause one full
                // device query; both paths end in onAllDataReady.
                if (hasDeviceWithoutStatus()) {
                    refreshDeviceStatus();
                } else {
                    onAllDataReady();
                }
            }

            @Override
            public void onFailed(String errMsg) {
                // Failures and timeouts both end in onDataUpdateTimeout, with different texts.
                notifyUi(() -> getView().onDataUpdateTimeout("更新数据失败：" + errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onDataUpdateTimeout("更新数据超时"));
            }
        });
    }

    private boolean hasDeviceWithoutStatus() {
        // Same one-element array pattern as queryCurGatewayInfoFromDb: only a callback delivered
        // during the query call affects the returned value.
        final boolean[] missing = {false};
        BwSDK.getDeviceModule().queryAllDeviceContainChildFromDb(new IDeviceQueryListener() {
            @Override
            public void onDeviceList(List<Device> devices) {
                for (Device device : devices) {
                    // Child devices are included, and the scan stops at the first device with no
                    // cached status, since one is enough.
                    if (DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId()) == null) {
                        missing[0] = true;
                        return;
                    }
                }
            }

            @Override
            public void onFailed(String errMsg) {
            }

            @Override
            public void onTimeout(String msg) {
            }
        });
        return missing[0];
    }

    /**
     * 设备查询的回复带各设备状态，SDK 存入状态缓存
     */
    private void refreshDeviceStatus() {
        notifyUi(() -> getView().onDataUpdate("正在获取设备状态···"));
        // The returned list itself is not used; onAllDataReady reads the statuses back from the
        // cache.
        BwSDK.getDeviceModule().getAllDevice(new IDeviceQueryListener() {
            @Override
            public void onDeviceList(List<Device> devices) {
                onAllDataReady();
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onDataUpdateTimeout("获取设备状态失败：" + errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onDataUpdateTimeout("获取设备状态超时"));
            }
        });
    }

    private void onAllDataReady() {
        // All of this runs in one UI step: onDataUpdateSuccess is called first, then for each
        // environment type only cached statuses are collected, so a type with no devices or no
        // cached status causes no callback.
        notifyUi(() -> {
            getView().onDataUpdateSuccess();
            for (String type : ENVIRONMENT_TYPES) {
                List<DeviceStatusInfo> infos = new ArrayList<>();
                List<Device> devices = BwSDK.getDeviceModule().queryDeviceByType(type);
                if (devices == null) {
                    continue;
                }
                for (Device device : devices) {
                    DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(device.getDeviceId());
                    if (info != null) {
                        infos.add(info);
                    }
                }
                if (!infos.isEmpty()) {
                    // false marks this as the batch after sync, not a live report.
                    getView().onDeviceStatusGetSuccess(type, infos, false);
                }
            }
        });
    }

    /**
     * 设备状态上报（SDK 已写入状态缓存）：按设备的产品类型交给页面
     */
    private void onDeviceStateReport(String jsonData) {
        DeviceStatusInfo info = GlobalGson.json2JavaBean(jsonData, DeviceStatusReportMsg.class).getStatusInfo();
        // A report that yields no status is dropped.
        if (info == null) {
            return;
        }
        // A device missing from the local table is dropped, because its product type is needed to
        // route the status.
        Device device = BwSDK.getDeviceModule().queryDevice(info.getDeviceId());
        if (device == null) {
            return;
        }
        final String productType = device.getProductType();
        // A one-element immutable list, so the view must not add to or change it.
        final List<DeviceStatusInfo> infos = Collections.singletonList(info);
        // true marks a live report, as opposed to the batch sent after sync.
        notifyUi(() -> getView().onDeviceStatusGetSuccess(productType, infos, true));
    }

    /*****************************************本地查询*****************************************/

    /**
     * 房间按房间排序：有排序记录的在前，其余按房间 id
     */
    @Override
    public void queryAllRoomFromDb() {
        // Copied into a new ArrayList so the sort works on a list this method owns.
        List<Room> rooms = new ArrayList<>(BwSDK.getRoomModule().queryAllRoomFromDb());
        final Map<Integer, Integer> sortMap = new HashMap<>();
        for (Room room : rooms) {
            // -1 means the room has no sort record; such rooms are left out of the map.
            int sort = BwSDK.getRoomModule().queryRoomSortId(room.getRoomId());
            if (sort != -1) {
                sortMap.put(room.getRoomId(), sort);
            }
        }
        // Example: rooms 3 (sort 1), 5 (sort 0), 2 and 1 (no sort) come out as 5, 3, 1, 2.
        Collections.sort(rooms, new Comparator<Room>() {
            @Override
            public int compare(Room o1, Room o2) {
                Integer s1 = sortMap.get(o1.getRoomId());
                Integer s2 = sortMap.get(o2.getRoomId());
                if (s1 != null && s2 != null) return Integer.compare(s1, s2);
                if (s1 != null) return -1;
                if (s2 != null) return 1;
                return Integer.compare(o1.getRoomId(), o2.getRoomId());
            }
        });
        notifyUi(() -> getView().onGetAllRoom(rooms));
    }

    @Override
    public int queryRoomSortId(int roomId) {
        return BwSDK.getRoomModule().queryRoomSortId(roomId);
    }

    @Override
    public void queryAllSceneFromDb() {
        List<Scene> scenes = BwSDK.getSceneModule().queryAllSceneFromDb();
        notifyUi(() -> getView().onGetAllScene(scenes));
    }

    @Override
    public void queryAllDeviceFromDb() {
        // DeviceListCallback logs failures and ignores timeouts, so the view hears only successful
        // lists.
        BwSDK.getDeviceModule().querySortedAllDeviceList(new DeviceListCallback() {
            @Override
            public void onDeviceList(List<Device> devices) {
                notifyUi(() -> getView().onGetAllDevice(devices));
            }
        });
    }

    @Override
    public void queryDeviceByRoom(final int roomId) {
        BwSDK.getDeviceModule().querySortedInRoomDeviceList(roomId, new DeviceListCallback() {
            @Override
            public void onDeviceList(List<Device> devices) {
                notifyUi(() -> getView().onGetDeviceByRoom(roomId, devices));
            }
        });
    }

    @Override
    public void queryDeviceByRoomAndDeviceType(final int roomId, String condition) {
        // The condition is passed unchanged to the device module; a negative room id answers
        // through onGetAllDevice, so the filtered list replaces the all-devices list.
        BwSDK.getDeviceModule().queryFilterSortedInRoomDevice(roomId, condition, new DeviceListCallback() {
            @Override
            public void onDeviceList(List<Device> devices) {
                if (roomId < 0) {
                    notifyUi(() -> getView().onGetAllDevice(devices));
                } else {
                    notifyUi(() -> getView().onGetDeviceByRoom(roomId, devices));
                }
            }
        });
    }

    @Override
    public List<Device> queryDeviceByType(String productType) {
        return BwSDK.getDeviceModule().queryDeviceByType(productType);
    }

    /**
     * 本地查询只在未登录网关时失败，这时不刷新列表
     */
    private abstract static class DeviceListCallback implements IDeviceQueryListener {
        @Override
        public void onFailed(String errMsg) {
            LogHelper.e("查询设备失败：" + errMsg);
        }

        @Override
        public void onTimeout(String msg) {
        }
    }

    /*****************************************控制*****************************************/

    /**
     * 收到网关回复后再等该设备的状态上报才算成功，这样列表刷新时状态已是新的
     */
    @Override
    public void controlDevice(DeviceStatusInfo deviceStatusInfo, int timeout, int reportTimeout) {
        // The request callback goes out first; failures map to onErrorMsg and timeouts to
        // onDeviceControlTimeout.
        notifyUi(() -> getView().onDeviceControlReq());
        BwSDK.getControlModule().controlDeviceCallbackWithReport(deviceStatusInfo, timeout, reportTimeout, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                // The device id comes from the control response, not from the request.
                notifyUi(() -> getView().onDeviceControl(deviceId));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onDeviceControlTimeout());
            }
        });
    }

    /**
     * 空调组没有自己的状态上报，网关回复即成功
     */
    @Override
    public void controlACExt(DeviceStatusInfo info) {
        // Uses onControl and onControlSuccess rather than the device-control callbacks, and a
        // plain controlDevice call that waits for no report.
        notifyUi(() -> getView().onControl());
        BwSDK.getControlModule().controlDevice(info, new IDeviceControlListener() {
            @Override
            public void onControlResp(int deviceId, String jsonData) {
                notifyUi(() -> getView().onControlSuccess());
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 密码开锁分两步：先向门锁要一次性随机码，再发送用它加密的密码，等门锁的状态上报
     */
    @Override
    public void getDoorLockCodeToOpen(final int deviceId, final String pwd) {
        // Shares the progress callback with device control, but its outcomes use the door-lock
        // callbacks.
        notifyUi(() -> getView().onDeviceControlReq());
        BwSDK.getControlModule().getDoorLockCode(deviceId, new IDoorLockCodeListener() {
            @Override
            public void onRandomCode(int lockId, String randomCode) {
                // The command below targets lockId from the reply, while failures and timeouts
                // report the deviceId that was requested.
                String realPwd;
                try {
                    realPwd = DoorLockAES.realEncrypt(pwd, randomCode, "<DOOR_LOCK_AES_KEY>");
                } catch (Exception e) {
                    notifyUi(() -> getView().onDoorLockOpenFailed(deviceId, "密码加密失败"));
                    return;
                }
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                statusInfo.setDeviceId(lockId);
                // The open command body holds state "on" and the encrypted code.
                JsonObject status = new JsonObject();
                status.addProperty("state", "on");
                status.addProperty("pwd", realPwd);
                statusInfo.setDeviceStatus(status);
                openDoorLock(statusInfo);
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onDoorLockOpenFailed(deviceId, errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onDoorLockOpenTimeout(deviceId));
            }
        });
    }

    private void openDoorLock(DeviceStatusInfo statusInfo) {
        final int deviceId = statusInfo.getDeviceId();
        // Fixed timeouts of 8000 and 12000 are used here instead of caller-supplied ones; success
        // reports the id from the response.
        BwSDK.getControlModule().controlDeviceCallbackWithReport(statusInfo, 8000, 12000, new IDeviceControlListener() {
            @Override
            public void onControlResp(int id, String jsonData) {
                notifyUi(() -> getView().onDoorLockOpenSuccess(id));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onDoorLockOpenFailed(deviceId, errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onDoorLockOpenTimeout(deviceId));
            }
        });
    }

    /*****************************************场景*****************************************/

    @Override
    public void exeScene(final Scene scene) {
        // The scene id is read once and reused for both the request and the re-read after success.
        notifyUi(() -> getView().onSceneControlReq());
        final int sceneId = scene.getSceneId();
        BwSDK.getSceneModule().exeScene(sceneId, new ISceneExeListener() {
            @Override
            public void onSceneExeRespSuccess(int resultState) {
                // After success the scene is re-read from the module; if it is missing, the
                // passed-in scene is shown instead.
                Scene executed = BwSDK.getSceneModule().querySceneInfo(sceneId, true);
                if (executed == null) {
                    executed = scene;
                }
                // Changes the instruction objects in place, before the scene is handed to the
                // view.
                fillInstructDevices(executed);
                final Scene result = executed;
                notifyUi(() -> getView().onSceneControl(result));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 执行弹窗按设备名称列出指令
     */
    private void fillInstructDevices(Scene scene) {
        List<SceneInstruct> instructs = scene.getSceneInstructList();
        if (instructs == null) {
            return;
        }
        for (SceneInstruct instruct : instructs) {
            // Only type 0 instructions without a device get one, looked up by id; a failed lookup
            // leaves the device null.
            if (instruct.getDeviceType() == 0 && instruct.getDevice() == null) {
                instruct.setDevice(BwSDK.getDeviceModule().queryDevice(instruct.getDeviceId()));
            }
        }
    }

    /**
     * 情景开关的执行按钮：执行绑定在该设备上的第一个场景
     */
    @Override
    public void exeSceneSelector(int deviceId) {
        // Takes the first scene in database order whose scene device id matches; with no match,
        // only a toast is shown.
        for (Scene scene : BwSDK.getSceneModule().queryAllSceneFromDb()) {
            if (scene.getSceneDeviceId() == deviceId) {
                exeScene(scene);
                return;
            }
        }
        notifyUi(() -> getView().showToast("该情景开关没有绑定场景"));
    }

    /*****************************************猫眼与摄像机*****************************************/

    @Override
    public void loginCatEyeServer(Context context) {
        // If already logged in, the view is told at once and no new login is made.
        if (CatEyeModule.getInstance().isLoginCatEye()) {
            notifyUi(() -> getView().onCatEyeLogin());
            return;
        }
        Config.GatewayInfo gatewayInfo = Config.getInstance().getGatewayInfo();
        // Without saved gateway info the login is skipped and the view gets no callback.
        if (gatewayInfo == null) {
            return;
        }
        // Logs in with the gateway MAC; failure is only logged.
        CatEyeModule.getInstance().login(context, gatewayInfo.getGatewayMac(), success -> {
            if (success) {
                notifyUi(() -> getView().onCatEyeLogin());
            } else {
                LogHelper.e("连接猫眼服务器失败");
            }
        });
    }

    @Override
    public void getCatEyeList() {
        CatEyeModule.getInstance().getCatEyeList(new ICatEyeListListener() {
            @Override
            public void onCatEyeList(List<CatEye> catEyes) {
                // List errors are only logged, so the view gets a callback only on success.
                notifyUi(() -> getView().onCatEyeList(catEyes));
            }

            @Override
            public void onError(String msg) {
                LogHelper.e("获取猫眼列表失败：" + msg);
            }
        });
    }

    @Override
    public void setCatEyeStatusListener() {
        // The flag is set before the listener is installed, so detachView always removes it.
        catEyeStatusListened = true;
        // The listener's name and online values are forwarded as the mac and isOnline of
        // onCatEyeStatusChange.
        CatEyeModule.getInstance().setCatEyeStatusListener((name, online) ->
                notifyUi(() -> getView().onCatEyeStatusChange(name, online)));
    }

    /**
     * 本地保存的摄像机
     */
    @Override
    public void getCameraList() {
        // Read from CameraModule's local list and delivered at once.
        List<Camera> cameras = CameraModule.getInstance().queryCameraList();
        notifyUi(() -> getView().onCameraList(cameras));
    }

    @Override
    public Camera queryCamera(String mac) {
        // Looked up through the device module, not through CameraModule's list.
        return BwSDK.getDeviceModule().queryCameraInfo(mac);
    }

    /**
     * SDK 中没有摄像机连接库（见 CameraModule），摄像机保持未连接状态
     */
    @Override
    public void connectCamera(Camera camera) {
        if (camera == null) {
            return;
        }
        LogHelper.d("没有摄像机连接库，不能连接摄像机：" + camera.getCameraUid());
    }

    @Override
    public List<Camera> queryWaitAddCamera() {
        return CameraModule.getInstance().queryWaitAddCameraList();
    }

    /**
     * SDK 没有向服务器添加摄像机的请求，只能提示失败
     */
    @Override
    public void addCameraList(List<Camera> cameraList) {
        // Both callbacks are posted back to back and no request is sent, so the view always sees
        // start followed by failure.
        notifyUi(() -> getView().onOldCameraUploading());
        notifyUi(() -> getView().onOldCameraUploadFailed("暂不支持同步摄像机到服务器"));
    }

    /*****************************************快捷设备、智能面板*****************************************/

    @Override
    public void getQuickDeviceList() {
        BwSDK.getDeviceModule().getQuickDevList(new IQuickDevQueryListener() {
            @Override
            public void onQuickDevList(List<Device> devices) {
                // Quick devices are saved only on success and before the view is told, so the view
                // can read the new list when it gets true.
                CustomBanner.saveQuickDevices(devices);
                notifyUi(() -> getView().onGetQuickDevList(true));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onGetQuickDevList(false));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onGetQuickDevList(false));
            }
        });
    }

    @Override
    public void querySmartPanelChildDevice() {
        notifyUi(() -> getView().onQuerySmartPanelChildDeviceReq());
        BwSDK.getDeviceModule().querySmartPanelChildDevice(new ISmartPanelChildQueryListener() {
            @Override
            public void onSmartPanelChild(List<Device> devices) {
                // The child device list is not passed on; the view gets only a success flag.
                notifyUi(() -> getView().onQuerySmartPanelChildDevice(true));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onQuerySmartPanelChildDevice(false));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onQuerySmartPanelChildDevice(false));
            }
        });
    }

    /*****************************************固件升级*****************************************/

    /**
     * 数据同步后检查网关固件（只有管理员能升级）；回复 0 表示已是最新，接着检查协调器
     */
    @Override
    public void requestGatewayUpdate() {
        // Non-admins return here before any callback or flag change.
        if (!Config.getInstance().isGatewayAdmin()) {
            return;
        }
        ensureReportListener();
        // The flag is set before the request, so progress reports that arrive before the reply are
        // accepted.
        gwUpdating = true;
        notifyUi(() -> getView().onGatewayUpdateReq());
        BwSDK.getDataVersionModule().requestGwUpdate(new IFirmwareUpdateListener() {
            @Override
            public void onUpdateState(int updateState) {
                onGwUpdateState(updateState);
            }

            @Override
            public void onFailed(String errMsg) {
                // Cleared on failure or timeout so late progress reports are ignored.
                gwUpdating = false;
                notifyUi(() -> getView().onGatewayUpdateRespFailed(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                gwUpdating = false;
                notifyUi(() -> getView().onGatewayUpdateRespFailed("响应超时"));
            }
        });
    }

    @Override
    public void requestHubUpdate() {
        // Unlike the gateway request, this has no admin check.
        ensureReportListener();
        hubUpdating = true;
        notifyUi(() -> getView().onHubUpdateReq());
        BwSDK.getDataVersionModule().requestHubUpdate(new IFirmwareUpdateListener() {
            @Override
            public void onUpdateState(int updateState) {
                onHubUpdateState(updateState);
            }

            @Override
            public void onFailed(String errMsg) {
                hubUpdating = false;
                notifyUi(() -> getView().onHubUpdateRespFailed(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                hubUpdating = false;
                notifyUi(() -> getView().onHubUpdateRespFailed("响应超时"));
            }
        });
    }

    /**
     * 下载中（1）、升级中（2）之外的状态结束这次升级
     */
    private void onGwUpdateState(int state) {
        // States 1 and 2 keep the update open; any other value, such as 0 for up to date, -1 for
        // failure or 201 for hub success, ends it, and later reports are then dropped.
        if (state != 1 && state != 2) {
            gwUpdating = false;
        }
        notifyUi(() -> getView().onGatewayUpdateStatus(state));
    }

    private void onHubUpdateState(int state) {
        if (state != 1 && state != 2) {
            hubUpdating = false;
        }
        notifyUi(() -> getView().onHubUpdateStatus(state));
    }

    /**
     * 升级进度上报 {"update_state":n}，只处理本页发起的升级
     */
    private void onUpdateReport(String event, String jsonData) {
        // Progress reports are matched by the same event names used for the two update requests.
        boolean isGw = BwMsgClass.GWVersionMgmt.GW_UPDATE_REQ.equals(event);
        boolean isHub = BwMsgClass.GWVersionMgmt.HUB_UPDATE_REQ.equals(event);
        // Events that are neither update kind, and reports for an update this presenter is not
        // running, are ignored.
        if ((isGw && !gwUpdating) || (isHub && !hubUpdating) || (!isGw && !isHub)) {
            return;
        }
        JsonObject report = JsonParser.parseString(jsonData).getAsJsonObject();
        // The report must be a JSON object; one without update_state is ignored.
        if (!report.has("update_state")) {
            return;
        }
        int state = report.get("update_state").getAsInt();
        // Goes through the same handler as the request reply, so a final state from either source
        // ends the update.
        if (isGw) {
            onGwUpdateState(state);
        } else {
            onHubUpdateState(state);
        }
    }
}
