/*
 * Links the doorbell video-call screen to its presenter. The presenter checks and performs cat-eye
 * login, wakes the device, opens and closes calls on a Surface, switches remote audio playback and
 * local recording, takes captures, and drives door locks with a button press or a password. Door
 * lock results come back through View callbacks keyed by deviceId.
 */
package com.dorvivo.product.cateye.contract;

import android.content.Context;
import android.view.Surface;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * Description：门铃视频对讲的通知类
 */
public interface VideoCallContract {

    /**
     * Door lock callbacks are keyed by deviceId, matching the argument passed to openDoorLock and
     * getDoorLockCodeToOpen.
     */
    interface View extends IView {
        /*猫眼设备列表*/
        void onCatEyeList(List<CatEye> catEyeList);
        /*获取猫眼设备列表*/
        void onGetCatEyeListReq();
        /*连接猫眼设备*/
        void onCatEyeLogin();
        /*登录猫眼请求*/
        void onCatEyeLoginReq();
        /*开琐回执*/
        void onDeviceControl(int deviceId);
        /*获取门锁编码失败*/
        void onDoorLockOpenFailed(int deviceId, String error);
        /*门锁打开*/
        void onDoorLockOpenSuccess(int deviceId);
        /*门锁超时*/
        void onDoorLockOpenTimeout(int deviceId);
        /*获取所有的门锁信息*/
        void onAllDoorLock(List<Device> locks);
        /*获取绑定的门锁*/
        void onGetBindDoorLock(Device device);
        /*开锁*/
        void onDeviceControlReq();
        /*开播*/
        void onPlayReq();
        /*播放中*/
        void onPlaying();
    }

    /**
     * openCall and openCallEE both take an id and a Surface and return a String, while closeCall
     * and capture take a callId. loginCatEyeServer needs a Context, and isCatEyeLogin reports the
     * login state. wakeUp takes a listener for the outcome, whereas sendWakeCmd takes only the id.
     */
    interface Ptr extends IPresenter {
        /*是否已经登录猫眼*/
        boolean isCatEyeLogin();
        /*获取猫眼信息*/
        CatEye queryCatEyeInfo(String eyeSN);
        /*登录猫眼*/
        void loginCatEyeServer(Context context);
        /*按键控制门锁*/
        void openDoorLock(int deviceId);
        /*获取门锁密码*/
        void getDoorLockCodeToOpen(int deviceId, String pwd);
        /*开始音视频通讯*/
        String openCall(String id, Surface surface);
        /*开始流程*/
        String openCallEE(String id, Surface surface);
        /*挂断通话*/
        void closeCall(String catEyeId, String callId);
        /*打开远端音频*/
        void audioPlayEnable(String id, boolean enable);
        /*打开本地录音*/
        void audioRecordEnable(String id, boolean enable);
        /*唤醒设备*/
        void wakeUp(String deviceId, IWakeUpListener listener);
        /*发送唤醒命令*/
        void sendWakeCmd(String id);
        /*获取所有的门锁信息*/
        List<Device> queryAllDoorLock();
        /*获取绑定的门锁*/
        Device queryBindLock(String catEyeSN);
        /*抓拍*/
        void capture(String callId, String imagePath, boolean isHighQuality);
        /**
         * Returns nothing, so the list is expected to reach the view through onCatEyeList.
         */
        void getCatEyeList();
    }
}
