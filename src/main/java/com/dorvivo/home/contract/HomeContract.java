/*
 * Declares what the home screen's presenter can be asked and what the screen is told back. Most
 * presenter methods return nothing and answer through View callbacks, usually a request-started
 * callback followed by a result, failure or timeout; only five methods (queryCurGatewayInfoFromDb,
 * queryRoomSortId, queryDeviceByType, queryCamera, queryWaitAddCamera) return a value directly.
 * Data loading runs onCheckVersion, then onDataUpdate progress, then onDataUpdateSuccess or
 * onDataUpdateTimeout.
 */
package com.dorvivo.home.contract;

import android.content.Context;

import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.home.weather.Weather;

import java.util.List;

/**
 * 首页：网关、房间、设备、场景、天气，登录后的加载链（权限、数据同步、猫眼、摄像机），快捷控制与固件升级
 */
public interface HomeContract {

    interface View extends IView {
        /**
         * 按当前用户是否网关管理员显示或隐藏管理功能
         */
        void changeVisibleByPermission();

        void onWeather(Weather weather);

        void onGetCurGatewayInfo(Gateway gateway);

        /**
         * Gateways read from the local database, as opposed to the server list in the next
         * callback.
         */
        void onGetGatewayListFromDb(List<Gateway> localGatewayList);

        void onGetGatewayListFromServer(List<Gateway> serverGatewayList);

        /**
         * Sent before the old gateway is logged out; onGatewaySwitch follows on success, while
         * failure arrives through onErrorMsg or onRequestTimeout.
         */
        void onGatewaySwitchRequest();

        /**
         * 局域网登录时不能切换网关
         */
        void onGatewaySwitchForbid();

        void onGatewaySwitch();

        void onGetAllRoom(List<Room> roomList);

        void onGetAllScene(List<Scene> sceneList);

        /**
         * 全部设备（房间 id 小于 0 的查询）
         */
        void onGetAllDevice(List<Device> deviceList);

        /**
         * Carries the room id that was queried, so the view can tell which room the list belongs
         * to.
         */
        void onGetDeviceByRoom(int roomId, List<Device> deviceList);

        /**
         * The total followed by two per-category counts, passed through unchanged.
         */
        void onGetUnReadCount(int totalCount, int linkageCount, int scheduleCount);

        /**
         * swhDev is passed through exactly as the permission reply delivered it.
         */
        void onGetUserPermissionDevice(boolean swhDev, List<Device> deviceList);

        /**
         * Timeouts arrive here as well, with a fixed timeout text instead of a server message.
         */
        void onGetUserPermissionDeviceError(String msg);

        /**
         * @param macList 当前用户可以使用的无线设备（摄像机、猫眼）的 MAC
         */
        void onGetUserPermissionWifiDevice(List<String> macList);

        void onGetUserPermissionWifiDeviceError(String msg);

        /**
         * 开始检查网关数据版本
         */
        void onCheckVersion();

        /**
         * 数据同步进度
         */
        void onDataUpdate(String msg);

        /**
         * Followed, in the same UI step, by onDeviceStatusGetSuccess for each environment sensor
         * type that has cached statuses.
         */
        void onDataUpdateSuccess();

        /**
         * 数据同步失败或超时
         */
        void onDataUpdateTimeout(String error);

        /**
         * refreshByReport is true for a single live state report and false for the batch sent
         * after data sync.
         */
        void onDeviceStatusGetSuccess(String productType, List<DeviceStatusInfo> statusInfoList, boolean refreshByReport);

        /**
         * Shown before a device command is sent; onDeviceControl, onErrorMsg or
         * onDeviceControlTimeout follows.
         */
        void onDeviceControlReq();

        void onDeviceControl(int deviceId);

        void onDeviceControlTimeout();

        /**
         * Start of an AC group command; onControlSuccess follows on success, otherwise onErrorMsg
         * or onRequestTimeout.
         */
        void onControl();

        void onControlSuccess();

        /**
         * Door-lock outcomes all carry the device id, so the view can match them to the lock being
         * opened.
         */
        void onDoorLockOpenSuccess(int deviceId);

        void onDoorLockOpenFailed(int deviceId, String error);

        void onDoorLockOpenTimeout(int deviceId);

        /**
         * Sent before a scene runs; onSceneControl follows on success.
         */
        void onSceneControlReq();

        /**
         * 场景已执行，scene 带指令列表
         */
        void onSceneControl(Scene scene);

        void onCatEyeLogin();

        void onCatEyeList(List<CatEye> catEyeList);

        void onCatEyeStatusChange(String mac, boolean isOnline);

        /**
         * Cameras read from local storage.
         */
        void onCameraList(List<Camera> cameraList);

        void onCameraListFailed(String msg);

        void onCameraStatusChange(String mac, int status);

        /**
         * Upload start; in the shown presenter it is immediately followed by
         * onOldCameraUploadFailed.
         */
        void onOldCameraUploading();

        void onOldCameraUpLoaded();

        void onOldCameraUploadFailed(String msg);

        void onOldCameraUploadTimeout();

        void onAddUserDevice(boolean success);

        /**
         * @param hasQuickDevice 是否取到了服务器上的快捷设备
         */
        void onGetQuickDevList(boolean hasQuickDevice);

        /**
         * Start of the smart panel child query; onQuerySmartPanelChildDevice reports only success
         * or failure.
         */
        void onQuerySmartPanelChildDeviceReq();

        void onQuerySmartPanelChildDevice(boolean success);

        void onGatewayUpdateReq();

        /**
         * 网关固件升级状态：-2、-1 失败，0 已是最新，1 下载中，2 升级中
         */
        void onGatewayUpdateStatus(int status);

        /**
         * Sent on request failure or timeout; status codes arrive through onGatewayUpdateStatus
         * instead.
         */
        void onGatewayUpdateRespFailed(String error);

        void onHubUpdateReq();

        /**
         * 协调器升级状态：0 已是最新，1 下载中，2 升级中，201 成功，202 失败，1001 未联网，1002 正在联网
         */
        void onHubUpdateStatus(int status);

        /**
         * Request failure or timeout for the hub update; progress and results arrive through
         * onHubUpdateStatus.
         */
        void onHubUpdateRespFailed(String error);
    }

    interface Ptr extends IPresenter {
        /**
         * Answers through onWeather only when a city is found; otherwise no callback is made.
         */
        void getWeather(Context context);

        /**
         * Returns synchronously and may return null when no gateway is saved in the configuration.
         */
        Gateway queryCurGatewayInfoFromDb();

        void queryGatewayListFromDB();

        void getGatewayList();

        /**
         * Answers with onGatewaySwitchForbid, or with onGatewaySwitchRequest followed by
         * onGatewaySwitch or an error.
         */
        void switchGateway(String mac);

        void getUnReadCount();

        /**
         * Answers with onGetUserPermissionDevice or onGetUserPermissionDeviceError.
         */
        void getUserPermission();

        void getUserWifiPermission();

        /**
         * 检查网关数据版本，有变化时从网关同步全部数据
         */
        void checkVersionToUpdateData();

        void queryAllRoomFromDb();

        /**
         * 房间（-1 为“全部设备”）在房间排序中的位置，没有时为 -1
         */
        int queryRoomSortId(int roomId);

        void queryAllSceneFromDb();

        void queryAllDeviceFromDb();

        /**
         * Answers with onGetDeviceByRoom for the given room.
         */
        void queryDeviceByRoom(int roomId);

        /**
         * @param roomId    小于 0 时在全部设备中查
         * @param condition 设备表的 SQL 条件
         */
        void queryDeviceByRoomAndDeviceType(int roomId, String condition);

        /**
         * Returns synchronously from the local device table.
         */
        List<Device> queryDeviceByType(String productType);

        /**
         * Both timeouts are passed unchanged to the control module, one for the gateway reply and
         * one for the device report.
         */
        void controlDevice(DeviceStatusInfo deviceStatusInfo, int timeout, int reportTimeout);

        /**
         * 空调组的开关
         */
        void controlACExt(DeviceStatusInfo info);

        /**
         * pwd is the plain code the user typed; the presenter encrypts it before sending.
         */
        void getDoorLockCodeToOpen(int deviceId, String pwd);

        void exeScene(Scene scene);

        /**
         * Runs a scene bound to the device, or shows a toast when none is bound.
         */
        void exeSceneSelector(int deviceId);

        void loginCatEyeServer(Context context);

        void getCatEyeList();

        /**
         * A listener set here stays until the presenter is detached.
         */
        void setCatEyeStatusListener();

        void getCameraList();

        Camera queryCamera(String mac);

        void connectCamera(Camera camera);

        List<Camera> queryWaitAddCamera();

        /**
         * Reports progress through the onOldCamera callbacks.
         */
        void addCameraList(List<Camera> cameraList);

        /**
         * Answers with onGetQuickDevList.
         */
        void getQuickDeviceList();

        void querySmartPanelChildDevice();

        /**
         * Only admins get any response; for other users nothing is called back.
         */
        void requestGatewayUpdate();

        /**
         * Answers through onHubUpdateReq, onHubUpdateStatus and onHubUpdateRespFailed.
         */
        void requestHubUpdate();
    }
}
