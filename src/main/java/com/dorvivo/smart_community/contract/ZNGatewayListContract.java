package com.dorvivo.smart_community.contract;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;
import com.dorvivo.smart_community.bean.ZN_Gateway;

import java.util.List;

/**
 * Gateway screen contract. Ptr methods start the work, and View methods receive the matching
 * request, success and failure callbacks.
 */
public interface ZNGatewayListContract {

    /**
     * Unlike the on* methods, getGatewaysFromServer returns data to the presenter instead of
     * reporting a result.
     */
    interface View extends IView {
        /**
         * 返回网关列表（实时服务器上获取）
         * @return List<Gateway>
         */
        List<Gateway> getGatewaysFromServer();
        /**
         * 服务器无法连接
         */
        void onSeverNoConnect();
        /**
         * token登陆请求
         */
        void onTokenLogin();
        /**
         * token登陆失败
         *
         * @param msg String
         */
        void onTokenLoginFailed(String msg);

        /**
         * Pairs with onTokenLogin and onTokenLoginFailed.
         */
        void onTokenLoginSuccess();
        /**
         * 扫描到网关回调
         *
         * @param gateway 网关对象
         * @param scanStopped 扫描是否已停止
         */
        void onScannedGateway(Gateway gateway, boolean scanStopped);

        /**
         * 绑定网关操作请求
         */
        void onBindGatewayRequest();

        /**
         * 绑定网关返回
         */
        void onBindGateway();

        /**
         * 网关登陆返回
         */
        void onLoginGateway();

        void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan);

        /**
         * 登录失败回调
         *
         * @param errorMsg 错误信息
         */
        void onLoginGatewayFailed(String errorMsg);

        /**
         * 获取网关列表请求
         */
        void onGetGatewayList();

        /**
         * 解绑/退出网关请求
         */
        void onUnBindOrQuitGatewayReq();

        /**
         * 返回网关列表（实时响应服务器）
         */
        void onGetGatewayListSuccess(List<Gateway> bwGateways,List<ZN_Gateway> znGateways);

        /**
         * 获取网关列表失败
         */
        void onGetGatewayListFailed(String errorMsg);

        /**
         * 解绑/退出成功
         */
        void onUnBindOrQuitSuccess();
        /**
         * 返回数据库中保存的网关
         *
         * @param gateway list 在数据库中的网关
         */
        void onGatewayListFromDB(List<Gateway> gateway);
    }

    /**
     * unBindGateway and quitGateway both take the login password as well as the serial, and the
     * caller picks which one applies.
     */
    interface Ptr extends IPresenter {

        /**
         * 扫描网关
         *
         * @param start 扫描开关
         */
        void scanGateway(boolean start);
        /**
         * 获取txy 后台的网关列表
         */
        void getGatewayList();

        /**
         * txy后台加网关
         *
         * @param gatewaySn String
         */
        void bindGateway(String gatewaySn);

        /**
         * txy后台解绑解绑网关
         *
         * @param gatewaySn String
         */
        void unBindGateway(String gatewaySn, String pwd);

        /**
         * txy后台退出网关
         *
         * @param gatewaySn String
         */
        void quitGateway(String gatewaySn, String pwd);

        /**
         * 根据sn网关（连接网关，透传）
         */
        void loginGateway(String gatewaySn);

        /**
         * 查询数据库中保存的网关
         */
        void queryGatewayFromDB();

        /**
         * 用token登陆（用于获取cid）
         */
        void loginByToken();

        /**
         * 注销
         */
        void logout();
    }
}
