package com.dorvivo.product.cateye.contract;

import android.content.Context;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * Description：功能描述：《门口猫眼编辑管理类接口》
 */
public interface CatEyeEEEditContract {

    /**
     * Same callbacks as CatEyeEditContract.View, but device info arrives as CatEyeEEDeviceInfo. It
     * adds onRingVolumeSetting and onWakeUp, so a view cannot serve both contracts unchanged.
     */
    interface View extends IView {
        /*跳转到绑定界面*/
        void onConnectCatEye();
        /*连接设备失败*/
        void onConnectCatEyeError(String errorMsg);
        /*连接设备*/
        void onCatEyeConnected();
        /*更新按钮点击*/
        void onCatEyeUpdate(int result);
        /*更新请求回调*/
        void onCatEyeUpdateReq();
        /*设备配置页面跳转*/
        void onCatEyeConfig();
        /*编辑房间*/
        void onCatEyeRoomEdit();
        /*编辑房间成功*/
        void onCatEyeRoomEditSuccess(int type, String roomName);
        /*编辑名称*/
        void onCatEyeNameEdit();
        /*编辑名称回调*/
        void onCatEyeEditNameBack(boolean success);
        /*删除猫眼*/
        void onCatEyeDel(boolean success);
        /*删除按钮点击*/
        void onCatEyeDelReq();
        /*门铃灯光开关*/
        void onDoorbellLightSwitch(boolean lightOn, boolean success);
        /*设备重启*/
        void onReboot(boolean success);
        /*重启按钮点击*/
        void onRebootReq();
        /*获取猫眼列表的回调*/
        void onCatEyeList(List<CatEye> catEyeList);
        /*获取猫眼列表按钮点击*/
        void onGetCatEyeListReq();
        /*查询猫眼信息*/
        void onInfoQuery();
        /*查询设备信息*/
        void onCatInfo(CatEyeEEDeviceInfo catEyeDeviceInfo);
        /*查询设备信息之前*/
        void onReadyToQuery();
        /*门铃铃声设置*/
        void onRingToneSetting(int toneId, boolean success);
        /*门铃音量设置*/
        void onRingVolumeSetting(int volume, boolean success);
        /*唤醒设备*/
        void onWakeUp(int type);
    }

    /**
     * Same operations as CatEyeEditContract.Ptr, plus setRingVolume and wakeUpCatEye. updateCatEye
     * takes the cat-eye account id, while editName takes the device id and the cat-eye account id.
     * Results are reported through the View callbacks rather than return values, except
     * queryCatEyeInfo.
     */
    interface Ptr extends IPresenter {
        /*检查是否需要登录*/
        void checkToLogin(Context context);
        /*获取猫眼列表*/
        void getCatEyeList();
        /*查询猫眼*/
        CatEye queryCatEyeInfo(int deviceId);
        /*编辑房间*/
        void editRoom(String deviceId, int type, String roomId);
        /*删除猫眼*/
        void delCatEye(int deviceId, String catEyeId, String type);
        /*更新猫眼*/
        void updateCatEye(String catEyeId);
        /*编辑猫眼名称*/
        void editName(int deviceId, String catEyeId, String name);
        /*重启设备*/
        void rebootCatEye(String deviceId);
        /*门铃灯的开关控制*/
        void switchDoorbellLight(String deviceId, boolean lightOpen);
        /*查询猫眼设备信息*/
        void getCateEyeDeviceInfo(CatEye catEye);
        /*设置门铃的提示音*/
        void setDoorbellRingTone(String deviceId, int toneId);
        /*设置门铃的音量*/
        void setRingVolume(String deviceId, int volume);
        /*唤醒设备*/
        void wakeUpCatEye(String deviceId, int type, IWakeUpListener listener);
    }
}
