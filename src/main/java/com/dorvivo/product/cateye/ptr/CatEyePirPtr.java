/*
 * Presenter for the non-EE cat-eye's alarm settings. It loads the alarm parameters, switches the
 * alarm on or off, and commits six alarm values through CatEyeModule. Each request signals the
 * view first and hands the module's result to the view via notifyUi. Unlike the EE presenter,
 * which sets one value per call, alarm values here are read as one CatEyeAlarmParam and written
 * together in one call.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeAlarmParam;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmParamSettingListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyePirContract;

public class CatEyePirPtr extends BasePresenter<CatEyePirContract.View> implements CatEyePirContract.Ptr {
    public CatEyePirPtr(CatEyePirContract.View view) {
        super(view);
    }

    @Override
    public void getCateEyeDeviceInfo(String deviceId) {

    }

    @Override
    public void getAlarmSettings(String deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        // Only the success callback is overridden, and it passes the CatEyeAlarmParam through
        // unchanged to onAlarmSettings.
        CatEyeModule.getInstance().getCatEyeAlarmParam(deviceId, new ICatEyeAlarmParamListener() {
            @Override
            public void onAlarmInfo(final CatEyeAlarmParam alarmParam) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmSettings(alarmParam);
                    }
                });
            }
        });
    }

    @Override
    public void enableAlarm(String deviceId, final boolean enable) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSwitchReq();
            }
        });
        // On success the requested enable flag is echoed to onAlarmSwitch. On failure a fixed
        // message goes to onErrorMsg.
        CatEyeModule.getInstance().enableAlarm(deviceId, enable, new ICatEyeAlarmEnableListener() {
            @Override
            public void onSettingCallback(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        if(success){
                            getView().onAlarmSwitch(enable);
                        }else{
                            getView().onErrorMsg("操作失败");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmParam(String deviceId, final int senseTime, final int sensitivity, final int ringtone, final int volume, final int captureNum, final int format) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmParamCommitReq();
            }
        });
        // All six values go to the device in a single call. Only onSettingSuccess is overridden,
        // so the view gets onAlarmParamCommit with the values it sent, never values read back. No
        // failure callback reaches the view from here.
        CatEyeModule.getInstance().setCatEyeAlarmParam(deviceId, senseTime, sensitivity, ringtone, volume, captureNum, format, new ICatEyeAlarmParamSettingListener() {
            @Override
            public void onSettingSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmParamCommit(senseTime, sensitivity, ringtone, volume, captureNum, format);
                    }
                });
            }
        });
    }
}
