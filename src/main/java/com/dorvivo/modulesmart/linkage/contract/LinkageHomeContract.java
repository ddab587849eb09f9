/*
 * View and presenter contract for the home linkage list: loading every linkage, and enabling or
 * disabling one.
 */
package com.dorvivo.modulesmart.linkage.contract;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

/**
 * 首页联动列表：查询和启用开关
 */
public interface LinkageHomeContract {

    interface View extends IView {
        void onGetAllLinkage(List<Linkage> linkages);

        /**
         * 已发出启用/停用请求
         */
        void onLinkageSwitch();

        /**
         * Carries the linkage id and the enable value reported when the switch succeeds, after
         * onLinkageSwitch has already signalled the request.
         */
        void onLinkageSwitchChange(int linkageId, boolean isEnable);
    }

    interface Ptr extends IPresenter {
        void getAllLinkage();

        void linkageSwitch(int linkageId, boolean enable);
    }
}
