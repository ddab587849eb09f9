package com.dorvivo.modulesmart.ircodelib.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 码库红外设备：码库按键发送，自定义按键（学习的指令）的查询、学习、发送和保存
 */
public interface IRCodeLibContract {

    interface View extends IView {
        /**
         * @param cmdList           设备的自定义按键
         * @param isShowBottomSheet 是否随即弹出按键列表
         */
        void onGetCmdList(List<DeviceControlCmd> cmdList, boolean isShowBottomSheet);

        /**
         * @param status        网关回复的状态，0 为成功
         * @param cmdCount      保存的按键数
         * @param studyCount    其中已学习的按键数
         * @param resultBoolean 是否保存成功
         */
        void onSaveCmdList(int status, int cmdCount, int studyCount, boolean resultBoolean);

        /**
         * @param status 网关回复的状态，0 为成功
         * @param cmdName 学习的按键名称
         * @param retId  按键编号
         */
        void onStudySuccess(int status, String cmdName, int retId);

        /**
         * @param s 网关对控制请求的回复（JSON）
         */
        void onSendSuccess(String s);
    }

    interface Ptr extends IPresenter {
        /**
         * 先读本地数据库，再向网关查询
         */
        void getCmdList(int deviceId, boolean isShowBottomSheet);

        void saveCmdList(Device device, List<DeviceControlCmd> cmdList);

        /**
         * 学习按键（按键带设备 id、名称和编号）
         */
        void irStudy(DeviceControlCmd cmd);

        /**
         * 发送学习过的按键
         */
        void controlDevice(int deviceId, DeviceControlCmd cmd);

        /**
         * 发送码库按键：设备状态为 {"brand","device_type","brand_code","type_id","cmd"}
         */
        void sendCmd(int deviceId, int brandId, int deviceTypeId, String brandCode, String typeId, String cmd);
    }
}
