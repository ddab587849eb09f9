/*
 * Presenter for the EE cat-eye's display settings: waking the device, reading its EE info, and
 * setting screen resolution, timeout and brightness through CatEyeModule. Each request signals the
 * view first, then reports the module callback through notifyUi. The three setters share
 * onDisplaySetReq and reply with the requested value plus the success flag, so the view sees the
 * value even when the device refused it. Brightness alone is shifted by one on the way back.
 */
package com.dorvivo.product.cateye.ptr;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.ICatEyeEEInfoListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenBrightnessSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenResolutionSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IScreenTimeoutSetListener;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.product.cateye.contract.DisplayEEContract;

public class DisplayEEPtr extends BasePresenter<DisplayEEContract.View> implements DisplayEEContract.Ptr {
    public DisplayEEPtr(DisplayEEContract.View view) {
        super(view);
    }

    /**
     * Same wake-up flow as the other presenters: onWakeUp(nextAction) goes to the view first. The
     * caller's listener may be null and runs straight from the module callback, outside notifyUi.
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

    @Override
    public void getCateEyeDeviceInfo(String deviceId) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onQuery();
            }
        });
        // Only the success callback is overridden, so a device-info failure is not reported to the
        // view from here.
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

    /**
     * The three display setters all send onDisplaySetReq first, so the view can only tell them
     * apart by which callback answers.
     */
    @Override
    public void setResolution(String deviceId, final int resolution) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDisplaySetReq();
            }
        });
        // resolution is echoed to onResolutionSet with success exactly as it was sent, with no
        // offset.
        CatEyeModule.getInstance().setScreenResolution(deviceId, resolution, new IScreenResolutionSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onResolutionSet(resolution, success);
                    }
                });
            }
        });
    }

    @Override
    public void setScreenTimeout(String deviceId, final int timeout) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDisplaySetReq();
            }
        });
        // timeout is sent unchanged and echoed back as is together with the success flag.
        CatEyeModule.getInstance().setScreenTimeout(deviceId, timeout, new IScreenTimeoutSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onScreenTimeoutSet(timeout, success);
                    }
                });
            }
        });
    }

    /**
     * The device receives level unchanged, but the view is told a value one higher. If either
     * side changes, keep the two in step.
     */
    @Override
    public void setScreenBright(String deviceId, final int level) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onDisplaySetReq();
            }
        });
        CatEyeModule.getInstance().setScreenBrightness(deviceId, level, new IScreenBrightnessSetListener() {
            @Override
            public void onSetBack(final boolean success) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        // For example, level 0 sent to the device is reported to the view as
                        // 1, and 4 is reported as 5.
                        getView().onScreenBrightSet(level + 1, success);
                    }
                });
            }
        });
    }
}
