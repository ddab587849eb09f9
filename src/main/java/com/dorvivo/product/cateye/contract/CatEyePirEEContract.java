/*
 * Links the motion-alarm settings screen of the EE device type to its presenter. The presenter
 * reads device info, wakes the device, switches arming and sets time, scene, volume, tone and
 * linkage mode one value at a time.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * Unlike the contract with one six-value submit, each setting here is changed by its own call, so
 * one field can be set without the others.
 */
public interface CatEyePirEEContract {

    /**
     * Each Ptr setter has a matching SetBack callback that reports the value sent and a success
     * flag: setAlarmTime matches onAlarmTimeSetBack, setAlarmScene matches onAlarmSceneSetBack,
     * and so on. onAlarmSwitch reports only the new state and carries no success flag.
     */
    interface View extends IView {
        /*查询*/
        void onQuery();
        /*查询回执*/
        void onCatInfo(CatEyeEEDeviceInfo catEyeDeviceInfo);
        /*提交按钮*/
        void onAlarmSetReq();
        /*布防开关回执*/
        void onAlarmSwitch(boolean isOn);
        /*唤醒设备*/
        void onWakeUp(int type);
        /*布防时间设置回执*/
        void onAlarmTimeSetBack(int seconds, boolean success);
        /*布防时段设置回执*/
        void onAlarmSceneSetBack(int sceneIndex, boolean success);
        /*布防音量设置回执*/
        void onAlarmVolumeSetBack(int volume, boolean success);
        /*提示音设置回执*/
        void onAlarmToneSetBack(int toneIndex, boolean success);

        /*联动方式回执*/
        void onAlarmModeSetBack(int mode, boolean success);

    }
    /**
     * Setting values are indices, seconds or levels, passed as plain ints.
     */
    interface Ptr extends IPresenter {
        /*查询猫眼设备信息*/
        void getCateEyeDeviceInfo(String deviceId);
        /*开关设置*/
        void enableAlarm(String deviceId, boolean isOn);
        /*唤醒*/
        void wakeUpCatEye(String deviceId, int type, IWakeUpListener listener);
        /*布防时间相关设置*/
        void setAlarmTime(String deviceId, int seconds);
        /*布防时段相关设置*/
        void setAlarmScene(String deviceId, int scene);
        /*布防音量相关设置*/
        void setAlarmVolume(String deviceId, int volume);
        /*提示音设置*/
        void setAlarmTone(String deviceId, int indexTone);
        /*联动方式设置*/
        void setAlarmMode(String deviceId, int indexMode);
    }
}
