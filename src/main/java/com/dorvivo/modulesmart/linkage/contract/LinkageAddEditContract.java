/*
 * View and presenter contract for adding or editing a linkage. The presenter submits a linkage or
 * loads one by id. The view hears that a request was sent, that it succeeded, or gets the loaded
 * linkage.
 */
package com.dorvivo.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 联动添加/编辑：提交联动，编辑时读出联动
 */
public interface LinkageAddEditContract {

    interface View extends IView {
        /**
         * 编辑的联动（条件和结果已带上设备）
         */
        void onLinkageInfo(Linkage linkage);

        /**
         * 已发出添加/编辑请求
         */
        void onLinkageCommitReq();

        /**
         * Follows onLinkageCommitReq once the add or edit has been confirmed.
         */
        void onLinkageCommitSuccess();
    }

    interface Ptr extends IPresenter {
        void addLinkage(Linkage linkage);

        void editLinkage(Linkage linkage);

        void queryLinkageInfo(int linkageId);
    }
}
