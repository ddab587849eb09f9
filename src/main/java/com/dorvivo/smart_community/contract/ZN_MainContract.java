/*
 * Contract for the main screen. The presenter logs in to the BW cloud, fetches the house list,
 * banners for a user type and community, and the gateway list. It also logs in to a gateway by
 * serial and logs out. Each action reports loading and failure, and most also report success,
 * through view callbacks. The view also supplies the server gateway list used for the serial
 * login, and it receives the callbacks for unbinding a gateway.
 */
package com.dorvivo.smart_community.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.BannerData;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.bean.ZN_House;

import java.util.ArrayList;
import java.util.List;

public interface ZN_MainContract {

    /**************************
     * view 回调方法             *
     **************************/
    interface View extends IView {
        /*** 获取户主列表 ***/
        void onGetHouseListLoading();

        void onGetHouseListSuccess(List<ZN_House> result);

        void onGetHouseListFailure(String message);

        /*** 登陆百威云服务 ***/
        void onLoginToFenteZoLoading();


        void onLoginToFentezoFailed(String message);

        /*** 获取网关列表 ***/
        void onGetGatewayListLoading();

        /**
         * Three lists arrive in one call: the ZN_Gateway list, the BW Gateway list and a separate
         * list of shared Gateway objects.
         */
        void onGetGatewayListSuccess(List<ZN_Gateway> gateways, List<Gateway> bwGateways, List<Gateway> sharedGateways);

        void onGetGatewayListFailed(String message);

        /*** 获取 banner ***/
        void onGetBannerLoading();

        /**
         * Banners arrive as an ArrayList of BannerData together with the reply message.
         */
        void onGetBannerSuccess(ArrayList<BannerData> banners, String msg);

        void onGetBannerFailed(String message);

        /*** 退出登陆 ***/
        void onLogoutLoading();

        void onLogoutSuccess();

        void onLogoutFailed(String message);

        /*** 网关登陆返回 ***/
        void onLoginGatewayLoading();

        /**
         * Reports the user type, admin flag, gateway token and LAN flag from a successful gateway
         * login.
         */
        void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan);

        /**
         * 登录失败回调
         *
         * @param errorMsg 错误信息
         */
        void onLoginGatewayFailed(String errorMsg);
        /**
         * 返回网关列表（根据sn连接）
         *
         * @return List<Gateway>
         */
        List<Gateway> getGatewaysFromServer();


        /*** 执行删除绑定网关操作 ***/
        void onUnBindOrQuitGatewayLoading();

        void onUnBindGatewaySuccess();

        void onUnBindGatewayFailure(String msg);
    }


    /**************************
     * presenter 操作方法            *
     **************************/
    interface Ptr extends IPresenter {

        /*** 登陆百威云服务 ***/
        void loginToBw(String phoneNumber, String password);

        /*** 获取网关列表 ***/
        void getGatewayList();

        /*** 获取banner ***/
        void getBanner(int userType, String communityId);

        /*** 根据户主id获取户号 ***/
        void getHouseList();

        /*** logout ***/
        void logOut();

        /*** 根据sn连接网关 ***/
        void loginGateway(String gatewaySn);
    }
}
