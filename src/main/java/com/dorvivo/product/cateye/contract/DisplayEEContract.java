/*
 * Links the display settings screen of an EE device to its presenter. The presenter reads device
 * info, wakes the device, and sets brightness, screen timeout and resolution.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * Each display value is set by a separate call, and the View gets a separate callback for each.
 */
public interface DisplayEEContract {

    /**
     * Each setting callback echoes the value that was sent together with a success flag, so the
     * view can restore the old value when success is false.
     */
    interface View extends IView {
        /*查询*/
        void onQuery();
        /*查询回执*/
        void onCatInfo(CatEyeEEDeviceInfo catEyeDeviceInfo);
        /*设置按钮*/
        void onDisplaySetReq();
        /*屏幕亮度设置回执*/
        void onScreenBrightSet(int brightness, boolean success);
        /*显示时长设置回执*/
        void onScreenTimeoutSet(int timeoutIndex, boolean success);
        /*清晰度设置回执*/
        void onResolutionSet(int indexRes, boolean success);
        /*唤醒设备*/
        void onWakeUp(int type);


    }
    /**
     * Brightness is passed as a level, while timeout and resolution are passed as indices.
     */
    interface Ptr extends IPresenter {
        /*查询猫眼设备信息*/
        void getCateEyeDeviceInfo(String deviceId);
        /*唤醒*/
        void wakeUpCatEye(String deviceId, int type, IWakeUpListener listener);
        /*屏幕亮度设置*/
        void setScreenBright(String deviceId, int level);
        /*显示时长设置*/
        void setScreenTimeout(String deviceId, int timeoutIndex);
        /*清晰度设置*/
        void setResolution(String deviceId, int indexRes);
    }
}
