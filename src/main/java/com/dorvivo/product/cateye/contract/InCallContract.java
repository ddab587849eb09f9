package com.dorvivo.product.cateye.contract;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.net.URL;
import java.util.List;

/**
 * Description：功能描述：《正在进行的视频通话管理类接口》
 */
public interface InCallContract {

    /**
     * Door lock results are reported per deviceId, so the view can tell which lock's request
     * succeeded, failed or timed out.
     */
    interface View extends IView {
        /*开琐*/
        void onDeviceControlReq();
        /*开琐回执*/
        void onDeviceControl(int deviceId);
        /*获取门锁编码失败*/
        void onDoorLockOpenFailed(int deviceId, String error);
        /*门锁打开*/
        void onDoorLockOpenSuccess(int deviceId);
        /*门锁超时*/
        void onDoorLockOpenTimeout(int deviceId);
        /*猫眼视频预览*/
        void onPreview(String catEyeId, String fileId);
        /*获取所有的门锁信息*/
        void onAllDoorLock(List<Device> locks);
        /*获取绑定的门锁*/
        void onGetBindDoorLock(Device device);
        /*获取猫眼列表*/
        void onCatEyeList(List<CatEye> catEyeList);
    }

    /**
     * Queries return their results directly. Door lock and list actions report back through the
     * View.
     */
    interface Ptr extends IPresenter {
        /*挂断对讲*/
        void closeCall(String callId);
        /*按键控制门锁*/
        void openDoorLock(int deviceId);
        /*获取门锁密码*/
        void getDoorLockCodeToOpen(int deviceId, String pwd);
        /*获取所有的门锁信息*/
        List<Device> queryAllDoorLock();
        /*获取绑定的门锁*/
        Device queryBindLock(String catEyeId);
        /**
         * Returns a java.net.URL built from a cat-eye id and a picture file id.
         */
        URL getRecordUrl(String catEyeId, String fileId);
        /**
         * The result arrives through onCatEyeList.
         */
        void getCatEyeList();
    }
}
