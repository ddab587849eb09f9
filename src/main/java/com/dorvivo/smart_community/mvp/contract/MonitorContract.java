/*
 * Defines the camera-list screen's view and presenter pair: a Ptr's getCameraList call reports
 * back through the view's loading, success or failure callbacks.
 */
package com.dorvivo.smart_community.mvp.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_SecurityEquipment;

import java.util.ArrayList;

public interface MonitorContract {

    interface View extends IView {

        void getCameraListLoading();

        void getCameraListSuccess(ArrayList<ZN_SecurityEquipment> cameraList);

        void getCameraListFailure(String msg);
    }

    interface Ptr extends IPresenter {
        void getCameraList();

    }
}
