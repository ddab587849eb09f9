/*
 * Defines the view callbacks and presenter calls for one user's device permissions. Gateway ZigBee
 * devices and wireless devices are read and saved through separate pairs of calls. Save requests
 * report a start callback and then a success callback, with failures going through the base view.
 */
package com.dorvivo.mine.user.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 用户的设备权限：ZigBee 设备与无线设备（摄像机、猫眼）分开查询和保存
 */
public interface DevicePermissionContract {

    interface View extends IView {
        /**
         * 开始查询权限
         */
        void onGetPermissionInfo();

        /**
         * @param isAuto               新设备是否自动授权
         * @param hasPermissionDevices 有权限的 ZigBee 设备
         */
        void onGetUserPermissionDevice(boolean isAuto, List<Device> hasPermissionDevices);

        /**
         * Wireless devices that have permission; unlike the ZigBee callback, it carries no
         * auto-grant flag.
         */
        void onGetUserPermissionWifiDevice(List<Device> hasPermissionDevices);

        /**
         * The local devices that remain after removing those with permission.
         */
        void onGetNoPermissionDevice(List<Device> noPermissionDevices);

        /**
         * Fired when a ZigBee save starts; onSettingSuccess follows when the save is confirmed.
         */
        void onSetting();

        void onSettingSuccess();

        /**
         * The wireless counterparts of onSetting and onSettingSuccess.
         */
        void onWifiSetting();

        void onWifiSettingSuccess();
    }

    interface Ptr extends IPresenter {
        void getUserPermission(String phoneNum);

        void getUserWifiPermission(String phoneNum);

        /**
         * 本地设备中不在 hasPermissionDevices 里的（按设备 id 比较）
         */
        void queryNoPermissionDevice(List<Device> hasPermissionDevices);

        /**
         * @param timeoutSec 等待网关回复的秒数
         */
        void setPermissionDevice(String phoneNum, boolean isAuto, List<Device> devices, int timeoutSec);

        /**
         * Works like setPermissionDevice for wireless devices, but takes no auto-grant flag.
         */
        void setPermissionWifiDevice(String phoneNum, List<Device> devices, int timeoutSec);
    }
}
