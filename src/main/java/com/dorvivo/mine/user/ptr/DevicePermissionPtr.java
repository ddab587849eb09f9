/*
 * Presenter that reads and saves a user's device permissions through the SDK's gateway user
 * module, and works out the devices without permission from local data. Where a call has a start
 * callback, it passes that to notifyUi first, then sends the request and relays the result, the
 * failure or the timeout back to the view through notifyUi. ZigBee permissions are sent as device
 * ids and wireless ones as MAC strings. queryNoPermissionDevice takes the permitted list the view
 * already holds and subtracts it from the local device list; it sends nothing to the gateway.
 */
package com.dorvivo.mine.user.ptr;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceQueryListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserPermissionSetListener;
import com.fentezo.baselib.functionmodule.gwuser.listener.IUserWifiPermissionListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.mine.user.contract.DevicePermissionContract;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 查询、保存用户的设备权限，经网关
 */
public class DevicePermissionPtr extends BasePresenter<DevicePermissionContract.View> implements DevicePermissionContract.Ptr {

    public DevicePermissionPtr(DevicePermissionContract.View view) {
        super(view);
    }

    @Override
    public void getUserPermission(String phoneNum) {
        // The view is told the query has started before the request is sent; the wireless query
        // below sends no such signal.
        notifyUi(() -> getView().onGetPermissionInfo());
        BwSDK.getGwUserModule().getUserPermission(phoneNum, new IUserPermissionListener() {
            @Override
            public void onGetUserPermission(boolean swhDev, List<Device> devices) {
                // swhDev is passed on unchanged as the view's isAuto argument, together with the
                // device list.
                notifyUi(() -> getView().onGetUserPermissionDevice(swhDev, devices));
            }

            @Override
            public void onFailed(String errMsg) {
                notifyUi(() -> getView().onErrorMsg(errMsg));
            }

            @Override
            public void onTimeout(String msg) {
                // The timeout message is dropped; the view gets only the generic timeout callback,
                // here and in every listener below.
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void getUserWifiPermission(String phoneNum) {
        // There is no start callback here, so the view hears only the result or an error.
        BwSDK.getGwUserModule().getUserWifiPermission(phoneNum, new IUserWifiPermissionListener() {
            @Override
            public void onGetUserWifiPermission(List<Device> devices) {
                notifyUi(() -> getView().onGetUserPermissionWifiDevice(devices));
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

    @Override
    public void queryNoPermissionDevice(List<Device> hasPermissionDevices) {
        // The ids go into a set, so each local device is checked without scanning the list.
        // Example: permitted ids {3, 7} and local devices 3, 5, 7 leave only device 5. An empty
        // list makes every local device unpermitted, and hasPermissionDevices must not be null.
        Set<Integer> permittedIds = new HashSet<>();
        for (Device device : hasPermissionDevices) {
            permittedIds.add(device.getDeviceId());
        }
        // 与首页相同的设备范围：不含接口类父设备
        BwSDK.getDeviceModule().querySortedExceptParentDeviceList(new IDeviceQueryListener() {
            @Override
            public void onDeviceList(List<Device> devices) {
                List<Device> noPermission = new ArrayList<>();
                // A null device list is treated as empty, so the view still gets an empty list.
                if (devices != null) {
                    for (Device device : devices) {
                        if (!permittedIds.contains(device.getDeviceId())) {
                            noPermission.add(device);
                        }
                    }
                }
                // The result keeps the order of the local device list.
                notifyUi(() -> getView().onGetNoPermissionDevice(noPermission));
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

    @Override
    public void setPermissionDevice(String phoneNum, boolean isAuto, List<Device> devices, int timeoutSec) {
        // Progress is signalled before the ids are collected and sent.
        notifyUi(() -> getView().onSetting());
        // Only device ids go to the gateway, in the same order as the devices list.
        List<Integer> ids = new ArrayList<>();
        for (Device device : devices) {
            ids.add(device.getDeviceId());
        }
        // isAuto and timeoutSec are passed through unchanged.
        BwSDK.getGwUserModule().setUserPermission(phoneNum, isAuto, ids, timeoutSec, new IUserPermissionSetListener() {
            @Override
            public void onSetUserPermission() {
                notifyUi(() -> getView().onSettingSuccess());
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

    @Override
    public void setPermissionWifiDevice(String phoneNum, List<Device> devices, int timeoutSec) {
        notifyUi(() -> getView().onWifiSetting());
        // Wireless devices are identified by MAC rather than by id.
        List<String> macs = new ArrayList<>();
        for (Device device : devices) {
            macs.add(device.getDeviceMac());
        }
        // Both saves use IUserPermissionSetListener, but each reports to its own success callback,
        // so the view can tell the ZigBee save from the wireless save.
        BwSDK.getGwUserModule().setUserWifiPermission(phoneNum, macs, timeoutSec, new IUserPermissionSetListener() {
            @Override
            public void onSetUserPermission() {
                notifyUi(() -> getView().onWifiSettingSuccess());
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
}
