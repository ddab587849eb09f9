/*
 * View and presenter contract for managing linkages: the sorted list, deletion, and saving a new
 * order.
 */
package com.dorvivo.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 联动管理：排序后的列表、拖动排序、删除
 */
public interface LinkageManageContract {

    interface View extends IView {
        void onGetAllSortedLinkage(List<Linkage> linkages);

        /**
         * 已发出删除请求
         */
        void onLinkageDelReq();

        /**
         * Receives the ids reported as deleted, after onLinkageDelReq.
         */
        void onLinkageDel(List<Integer> linkageIds);
    }

    interface Ptr extends IPresenter {
        void queryAllLinkageSorted();

        void deleteLinkage(int linkageId);

        /**
         * 按列表顺序保存排序
         */
        void sortLinkage(List<Linkage> linkages);
    }
}
