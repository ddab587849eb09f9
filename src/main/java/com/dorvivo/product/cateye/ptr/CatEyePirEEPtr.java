/*
 * Presenter for the EE cat-eye's alarm settings: waking the device, reading its EE info, switching
 * the alarm, and setting alarm time, scene, mode, tone and volume. Every request tells the view it
 * has started, then passes the CatEyeModule callback result to the view through notifyUi. The five
 * setters share one pattern: onAlarmSetReq first, then an echo of the requested value together
 * with the success flag, so the view itself must decide whether to keep the value. Only the alarm
 * switch turns a failure into an error message.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmModeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmSceneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmTimeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmToneSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmVolumeSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeAlarmEnableListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeEEInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.CatEyePirEEContract;

public class CatEyePirEEPtr extends BasePresenter<CatEyePirEEContract.View> implements CatEyePirEEContract.Ptr {
    public CatEyePirEEPtr(CatEyePirEEContract.View view) {
        super(view);
    }

    /**
     * Same wake-up flow as on the home screen: the view hears onWakeUp(nextAction) before the
     * module call. The caller's listener may be null and is invoked straight from the module
     * callback, not through notifyUi.
     */
    @Override
    public void wakeUpCatEye(final String deviceId, final int nextAction, final IWakeUpListener wakeUpListener) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onWakeUp(nextAction);
            }
        });
        CatEyeModule.getInstance().wakeUpDevice(deviceId, new IWakeUpListener() {
            @Override
            public void onWakeUp() {
                LogHelper.d("猫眼已唤醒");
                if(wakeUpListener != null){
                    wakeUpListener.onWakeUp();
                }
            }
        });
    }

    /**
     * Unlike the home presenter, the start signal here is onQuery and the result goes to
     * onCatInfo. Only the success callback is overridden, so no failure is reported to the view
     * from this request.
     */
    @Override
    public void getCateEyeDeviceInfo(String deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        CatEyeModule.getInstance().getCatEyeEEDeviceInfo(deviceId, new ICatEyeEEInfoListener() {
            @Override
            public void onDeviceInfo(final CatEyeEEDeviceInfo deviceInfo) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onCatInfo(deviceInfo);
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
                getView().onAlarmSetReq();
            }
        });
        // This uses the module's enableAlarmE, whereas CatEyePirPtr calls enableAlarm. On success
        // the requested enable flag, not a value read back from the device, goes to onAlarmSwitch.
        // On failure a fixed message goes to onErrorMsg instead.
        CatEyeModule.getInstance().enableAlarmE(deviceId, enable, new ICatEyeAlarmEnableListener() {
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
    public void setAlarmTime(String deviceId, final int seconds) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // seconds is final so the callback can echo it. The view receives it even when success is
        // false.
        CatEyeModule.getInstance().setAlarmTimeInterval(deviceId, seconds, new IAlarmTimeSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmTimeSetBack(seconds, success);
                    }
                });
            }
        });
    }

    /**
     * All five setters send the same onAlarmSetReq, so that signal alone does not tell the view
     * which setting is pending. The matching SetBack callback does.
     */
    @Override
    public void setAlarmScene(String deviceId, final int scene) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // scene is echoed with success whether or not the device accepted it. A view that keeps
        // the value must check success first.
        CatEyeModule.getInstance().setAlarmScene(deviceId, scene, new IAlarmSceneSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmSceneSetBack(scene, success);
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmMode(String deviceId, final int mode) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // mode is echoed the same way and paired with the success flag.
        CatEyeModule.getInstance().setAlarmMode(deviceId, mode, new IAlarmModeSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmModeSetBack(mode, success);
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmTone(String deviceId, final int tone) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // tone is echoed the same way and paired with the success flag.
        CatEyeModule.getInstance().setAlarmTone(deviceId, tone, new IAlarmToneSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmToneSetBack(tone, success);
                    }
                });
            }
        });
    }

    @Override
    public void setAlarmVolume(String deviceId, final int volume) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onAlarmSetReq();
            }
        });
        // volume is sent unchanged and echoed with success. No offset is applied here, unlike
        // screen brightness in DisplayEEPtr.
        CatEyeModule.getInstance().setAlarmVolume(deviceId, volume, new IAlarmVolumeSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onAlarmVolumeSetBack(volume, success);
                    }
                });
            }
        });
    }
}
