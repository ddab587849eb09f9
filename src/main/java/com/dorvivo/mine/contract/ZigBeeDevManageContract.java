/*
 * Contract for ZigBee device management: the presenter lists local devices grouped by category,
 * opens or closes the network join window, identifies a device and fetches the gateway hardware
 * version. The view gets a request callback and a completion callback for joining, closing and
 * identifying.
 */
package com.dorvivo.mine.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.mine.GroupDevice;

import java.util.List;

/**
 * ZigBee 设备管理：按类别分组的设备、入网窗口、设备识别
 */
public interface ZigBeeDevManageContract {

    interface View extends IView {
        void onGetAllGroupDevice(List<GroupDevice> groups);

        void onNetInRequest();

        void onNetOffRequest();

        /**
         * 入网窗口已打开，duration 为剩余秒数
         */
        void onNetIn(int duration);

        void onNetOff();

        void onIdentifyRequest();

        void onIdentify();
    }

    interface Ptr extends IPresenter {
        /**
         * 本地设备按类别分组，没有设备的类别不列出
         */
        List<GroupDevice> getAllGroupDevice();

        void deviceIdentify(int deviceId, int type);

        /**
         * 打开入网窗口 time 秒
         */
        void netIn(int time);

        void netOff();

        /**
         * 查询网关硬件版本（存入 SDK 的缓存）
         */
        void getHardVersionInfo();
    }
}
