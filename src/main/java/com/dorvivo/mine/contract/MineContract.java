/*
 * Settings-page contract; its only presenter action, logoutServer, is implemented by MinePtr
 * through the SDK user module.
 */
package com.dorvivo.mine.contract;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

/**
 * 设置页
 */
public interface MineContract {

    interface View extends IView {
    }

    interface Ptr extends IPresenter {
        /**
         * 退出登录：通知服务器并清除本地登录信息
         */
        void logoutServer();
    }
}
