/*
 * Contract for the device update list: the presenter cancels updates by device id and queries
 * update status, and the view gets a request callback and a result callback for each action. Query
 * results reach the view already grouped into UpdateListBean rows.
 */
package com.dorvivo.mine.contract;

import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.mine.update.UpdateListBean;

import java.util.List;

/**
 * 设备升级列表：查询升级状态，取消等待中的升级
 */
public interface UpdateListContract {

    interface View extends IView {
        void onCancelUpdateReq();

        void onQueryUpdateStatusReq();

        void onCancelUpdateSuccess(List<DeviceUpdate> result);

        /**
         * 按节点与升级状态分组后的列表
         */
        void onQueryUpdateStatusSuccess(List<UpdateListBean> data);
    }

    interface Ptr extends IPresenter {
        void cancelUpdate(List<Integer> deviceIds);

        /**
         * @param showTip 是否先通知 onQueryUpdateStatusReq（显示加载中）
         */
        void queryUpdateList(boolean showTip);
    }
}
