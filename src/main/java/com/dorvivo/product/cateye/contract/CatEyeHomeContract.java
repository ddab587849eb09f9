/*
 * Defines the home screen of a cat-eye device. The presenter checks login, loads the device list,
 * queries device info for two info types, wakes a device, and counts unread alarms, ring records
 * and captures. Except for getCaptureCount, each presenter call returns void, and its result is
 * meant to reach the View through the matching callback.
 */
package com.dorvivo.product.cateye.contract;

import android.content.Context;

import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEyeEEDeviceInfo;
import com.fentezo.baselib.functionmodule.cateye.listener.IWakeUpListener;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * Description：功能描述：《门口猫眼首页管理类接口》
 */
public interface CatEyeHomeContract {

    /**
     * onCatEyeInfo is overloaded for CatEyeDeviceInfo and CatEyeEEDeviceInfo, so a caller passing
     * a bare null must cast it to pick one overload.
     */
    interface View extends IView {
        /*跳转到绑定界面*/
        void onConnectCatEye();
        /*连接设备失败*/
        void onConnectCatEyeError(String errorMsg);
        /*连接设备*/
        void onCatEyeConnected();
        /*获取猫眼列表的回调*/
        void onCatEyeList(List<CatEye> catEyeList);
        /*获取猫眼列表按钮点击*/
        void onGetCatEyeListReq();
        /*查询猫眼信息*/
        void onQueryInfo();
        /*查询设备信息*/
        void onCatEyeInfo(CatEyeDeviceInfo catEyeDeviceInfo);
        /*查询设备信息*/
        void onCatEyeInfo(CatEyeEEDeviceInfo catEyeEEDeviceInfo);

        /*查询设备信息之前*/
        void onReadyToQuery();
        /*唤醒设备*/
        void onWakeUp(int type);
        /*报警未读信息条数*/
        void onAlarmCount(int alarmCount);
        /*门铃记录未读信息条数*/
        void onRecordCount(int ringCount);
    }

    interface Ptr extends IPresenter {
        /*检查是否需要登录*/
        void checkToLogin(Context context);
        /*获取猫眼列表*/
        void getCatEyeList();
        /*查询猫眼设备信息*/
        void getCateEyeDeviceInfo(String deviceId);
        /*查询猫眼EE设备信息*/
        void getCateEyeDeviceInfoEE(String deviceId);
        /*唤醒设备*/
        void wakeUpCatEye(String deviceId, int type, IWakeUpListener listener);

        /**
         * The alarm and ring-record counts are returned through onAlarmCount and onRecordCount,
         * not as return values.
         */
        void getAlarmCounts(String deviceId);
        void getRecordCounts(String deviceId);
        /**
         * No View callback exists for captures, so this count is returned directly as an int.
         */
        int getCaptureCount(String deviceId);
    }
}
