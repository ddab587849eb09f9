/*
 * Contract for the gateway list screen, which works against two services, BW and ZN. The presenter
 * fetches, binds and unbinds gateways on each service. It also lets a user quit a gateway, logs in
 * to a gateway by serial and logs out. Each operation has a loading callback that comes before its
 * success or failure callback. The list fetch has a loading call and a success call for each
 * service but only one failure callback shared by both. The view also supplies the server gateway
 * list for the serial login.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_Gateway;

import java.util.List;

public interface ZN_GatewayListContract {

    /**************************
     * view 回调方法            *
     **************************/
    interface View extends IView {
        /**
         * 返回网关列表（实时服务器上获取）
         *
         * @return List<Gateway>
         */
        List<Gateway> getGatewaysFromServer();

        /**
         * 服务器无法连接
         */
        void onSeverNoConnect();


        /**
         * The BW list arrives as Gateway objects, separately from the ZN list.
         */
        void onGetGatewayListFromBWSuccess(List<Gateway> gateways);

        /**
         * The ZN list arrives as ZN_Gateway objects through its own call, so the view may get the
         * two lists at different times.
         */
        void onGetGatewayListFromZNSuccess(List<ZN_Gateway> gateways);

        void onGetGatewayListFailed(String msg);

        void onGetGatewayListFormBWLoading();

        void onGetGatewayListFormZNLoading();

        /**
         * 绑定网关操作
         */
        void onBindGatewayLoading();

        void onBindGatewaySuccess(String msg);

        /**
         * Failure carries the serial along with the message.
         */
        void onBindGatewayFailure(String sn, String message);

        /**
         * 解绑/退出网关操作
         */
        void onUnBindOrQuitGatewayLoading();
        /*** 上级用户 解绑网关成功 ***/
        void onUnBindGatewaySuccess();

        /**
         * Like bind failure, this passes the serial and the message.
         */
        void onUnBindGatewayFailure(String sn, String message);

        /*** 子用户 退出网关 成功 ***/
        void onChildUserQuitGatewayFromBWSuccess();

        void onChildUserQuitGatewayFromBWFailure(String message);

        /*** 网关登陆返回 ***/
        void onLoginGatewayLoading();

        /**
         * Reports the user type, admin flag, gateway token and LAN flag for the gateway that was
         * logged in to.
         */
        void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan);

        /**
         * 登录失败回调
         *
         * @param errorMsg 错误信息
         */
        void onLoginGatewayFailed(String errorMsg);
    }

    /**************************
     * presenter 操作方法            *
     **************************/
    interface Ptr extends IPresenter {
        //从百威云服务获取网关列表
        void getGatewayListFromBW();
        //从中南服务获取网关列表
        void getGatewayListFromZN();
        //百未云服务绑定网关
        void bindGatewayToBWService(String gatewaySn);

        /**
         * Unlike the BW bind call, the ZN bind call also takes an add flag with the serial.
         */
        void bindGatewayToZNService(String gatewaySn, boolean add);
        //百未云服务解绑网关
        void unBindGatewayFromBWService(String gatewaySn, String pwd);

        /**
         * Unbinding takes the login password as well as the serial, on both services.
         */
        void unBindGatewayFromZNService(String gatewaySn, String pwd);

        /**
         * Takes the same serial and password arguments as the unbind calls.
         */
        void quitGateway(String gatewaySn, String pwd);

        /**
         * 根据sn网关（连接网关，透传）
         */
        void loginGateway(String gatewaySn);

        void logout();
    }
}
