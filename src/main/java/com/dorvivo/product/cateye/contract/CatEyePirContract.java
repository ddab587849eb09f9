/*
 * Links a motion-alarm settings view to its presenter. The presenter reads the current alarm
 * parameters, submits a new set of six values, reads device info and turns arming on or off. Each
 * submit or query has a request hook and a result callback on the View.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * Description：功能描述：《猫眼的pir参数设置》
 */
public interface CatEyePirContract {

    interface View extends IView {
        /*参数设置提交点击*/
        void onAlarmParamCommitReq();
        /*参数设置提交回执*/
        void onAlarmParamCommit(int senseTime, int sensitivity, int ringtone, int volume, int captureNum, int format);
        /*查询回执*/
        void onAlarmSettings(CatEyeAlarmParam alarmParam);
        /*查询*/
        void onQuery();
        /*提交开关按钮*/
        void onAlarmSwitchReq();
        /*布防开关回执*/
        void onAlarmSwitch(boolean isOn);

    }
    /**
     * setAlarmParam takes six ints in the same order that onAlarmParamCommit reports them:
     * senseTime, sensitivity, ringtone, volume, captureNum, format. Because all six are plain
     * ints, a swapped argument still compiles, so this order must be kept on both sides.
     */
    interface Ptr extends IPresenter {
        /*获取报警设置相关参数*/
        void getAlarmSettings(String deviceId);
        /*设置报警信号的相关参数*/
        void setAlarmParam(String deviceId, int senseTime, int sensitivity, int ringtone, int volume, int captureNum, int format);
        /*获取设备信息*/
        void getCateEyeDeviceInfo(String deviceId);

        /*布防开关设置*/
        void enableAlarm(String deviceId, boolean isOn);
    }
}
