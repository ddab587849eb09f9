/*
 * Contract for the home tab. The presenter fetches unread message counts and logs in to a gateway
 * by serial. The view receives the total count and its split into linkage and schedule counts,
 * along with the outcome of the gateway login, and it supplies the server gateway list through
 * getGatewaysFromServer.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

import java.util.List;

public interface ZN_FragmentHomeContract {

    /**************************
     * view 回调方法             *
     **************************/
    interface View extends IView {

        /*** 未读消息个数 ***/
        void onGetUnReadCount(int totalCount, int linkageCount, int scheduleCount);


        /**
         * 返回网关列表（根据sn连接）
         *
         * @return List<Gateway>
         */
        List<Gateway> getGatewaysFromServer();


        /**
         * Called when a gateway login starts, before onLoginGatewaySuccess or
         * onLoginGatewayFailed.
         */
        void onLoginGatewayLoading();

        /**
         * Reports the user type, admin flag, gateway token and LAN flag from a successful gateway
         * login.
         */
        void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan);

        void onLoginGatewayFailed(String  message);
    }

    /**************************
     * presenter 操作方法             *
     **************************/
    interface Ptr extends IPresenter {
        /*** 获取未读消息个数 ***/
        void getUnReadCount();

        /*** 根据sn连接网关 ***/
        void loginGateway(String gatewaySn);
    }
}
