/*
 * Connects a capture-image view to a presenter that lists a device's captured images and deletes
 * chosen ones. Results come back through the View callbacks.
 */
package com.dorvivo.product.cateye.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.product.cateye.beans.CaptureImage;

import java.util.List;

public interface CatEyeCaptureContract {

    interface Ptr extends IPresenter {
        void getCaptureList(String deviceId);
        /**
         * Deletion takes the CaptureImage objects themselves, not an id array as the alarm and
         * ring-record contracts do.
         */
        void deleteCaptureMsg(String deviceId, List<CaptureImage> captureImageList);
    }

    interface View extends IView {
        /*列表*/
        void onCaptureList(List<CaptureImage> captureImageList);
        /*删除按钮点击*/
        void onDelReq();
        /*删除成功*/
        void onDelSuccess();
    }
}
