/*
 * Presenter for the main screen that drives start-up data loading and gateway login. Api calls run
 * on the IO scheduler and report on the main thread, while BwSDK calls report through listeners;
 * most results reach the view through notifyUi. Several outcomes also record success in flags on
 * ZNApplication for the house list, the BW login and the gateway list. The gateway chain runs in
 * order: loginToBw, on success, caches the login and calls getGatewayList, which fetches the ZN
 * list and then the BW list, and the view receives both plus their match by serial and MAC.
 * loginGateway then takes the server path for online gateways and a direct LAN connection for
 * gateways found by a scan.
 */
package com.dorvivo.smart_community.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.user.UserModuleImpl;
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.push.PushHelper;
import com.dorvivo.smart_community.bean.BannerData;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_MainContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;
import com.dorvivo.smart_community.util.ZN_Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ZN_MainPresenter extends BasePresenter<ZN_MainContract.View> implements ZN_MainContract.Ptr {
    /**
     * Shared with the rest of the app: toLoginGwInLan reads the saved password from it and stores
     * the gateway token into it.
     */
    private Config config = Config.getInstance();

    public ZN_MainPresenter(ZN_MainContract.View view) {
        super(view);
    }

    /**
     * 登出中南服务器
     */
    @Override
    public void logOut() {
        notifyUi(() -> getView().onLogoutLoading());
        if (!getView().getSelfActivity().isFinishing()) {
            Api.getApiServicePublic().logOut()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {


                        @Override
                        public void onSuccess(Object o, String msg, int code) {
                            // Only code 0 counts as logged out; nothing local is cleared here in
                            // either case, that is left to the view's callbacks.
                            if (code == 0) {
                                notifyUi(() -> {
                                    LogHelper.d("登出成功");
                                    getView().onLogoutSuccess();
                                });
                            } else {
                                notifyUi(() -> {
                                    LogHelper.d("登出失败:" + msg);
                                    getView().onLogoutFailed(msg);
                                });

                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            LogHelper.d("登出失败: code = " + code + ", msg = " + msg);
                            // Unlike the branches above, this failure callback reaches the view
                            // directly, without going through notifyUi.
                            ZN_MainPresenter.this.getView().onLogoutFailed(msg);
                        }
                    });
        }
    }

    /**
     * 获取Banner
     */
    @Override
    public void getBanner(int userType, String communityId) {
        notifyUi(() -> getView().onGetBannerLoading());
        if (!getView().getSelfActivity().isFinishing()) {
            Api.getApiServicePublic().getBanner(userType, communityId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NormalObserver<BaseResult<ArrayList<BannerData>>, ArrayList<BannerData>>(getView().getSelfActivity()) {

                        @Override
                        public void onSuccess(ArrayList<BannerData> data, String msg, int code) {
                            // On code 0 the view receives both the banner list and the server's
                            // msg; userType and communityId were passed to the server unchanged.
                            if (code == 0) {
                                notifyUi(() -> {
                                    LogHelper.d("获取Banner成功");
                                    getView().onGetBannerSuccess(data, msg);
                                });
                            } else {
                                notifyUi(() -> {
                                    LogHelper.d("获取Banner失败:" + msg);
                                    getView().onGetBannerFailed(msg);
                                });

                            }
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            LogHelper.d("获取Banner失败: code = " + code + ", msg = " + msg);
                            ZN_MainPresenter.this.getView().onGetBannerFailed(msg);
                        }
                    });
        }
    }

    /**
     * 获取用户房产列表
     */
    @Override
    public void getHouseList() {
        notifyUi(() -> getView().onGetHouseListLoading());
        // There is no isFinishing check here, unlike logOut and getBanner, so the request is sent
        // even while the activity is closing.
        Api.getApiServicePublic()
                .getUserHouseList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<List<ZN_House>>, List<ZN_House>>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(List<ZN_House> houseList, String msg, int code) {
                        if (code == 0) {
                            notifyUi(() -> {
                                LogHelper.d("获取房产列表成功");
                                // The flag is set before the view callback, so it already reads
                                // true while the view handles the list.
                                ZNApplication.getApplication().getHouseListSuccess = true;
                                getView().onGetHouseListSuccess(houseList);
                            });
                        } else {
                            notifyUi(() -> {
                                LogHelper.d("获取房产列表失败:" + msg);
                                ZNApplication.getApplication().getHouseListSuccess = false;
                                // The two failure paths use different message prefixes, one for a
                                // non-zero code and one for a failed request, so the text shows
                                // which case happened.
                                getView().onGetHouseListFailure("数据初始化失败：" + msg);
                            });

                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // Here the flag is cleared outside notifyUi, so it is already false before
                        // the view hears of the failure.
                        ZNApplication.getApplication().getHouseListSuccess = false;
                        notifyUi(() -> {
                            LogHelper.d("获取房产列表失败:" + msg);
                            getView().onGetHouseListFailure("获取用户房产列表失败：" + msg);
                        });
                    }
                });
    }

    @Override
    public void loginToBw(final String userPhone, final String pwd) {
        notifyUi(() -> getView().onLoginToFenteZoLoading());
        BwSDK.getUserModule().loginWithPassword(userPhone, pwd, new ILoginListener() {
            @Override
            public void success(String token) {
                notifyUi(() -> {
                    LogHelper.d("登录到百微服务器成功");
                    ZNApplication.getApplication().loginToFentezoSuccess = true;
                    // Caching comes first, then getGatewayList, which ends up reading the server
                    // token from Config in getGatewayListFromBW, and last the push token upload.
                    new UserModuleImpl().cacheUserLoginInfo(userPhone, pwd, token, Config.LoginStatus.LOGIN_SUCCESS);
                    getGatewayList();
                    PushHelper.getInstance().uploadDeviceRegisterToken();
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    LogHelper.d("登录到百微服务器失败:" + msg);
                    ZNApplication.getApplication().loginToFentezoSuccess = false;
                    // The SDK message is only logged; the view gets a fixed text, and a timeout
                    // goes to onRequestTimeout instead.
                    getView().onLoginToFentezoFailed("数据初始化失败");
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    LogHelper.d("登录到百微服务器失败:超时");
                    ZNApplication.getApplication().loginToFentezoSuccess = false;
                    getView().onRequestTimeout();
                });
            }
        });
    }

    /**
     * 1. 从中南服务器获取网关列表
     * 2. 从百微服务器获取网关列表
     * 3. 截取出已分配的网关列表
     */
    @Override
    public void getGatewayList() {
        notifyUi(() -> getView().onGetGatewayListLoading());
        Api.getApiServicePublic().getGatewayListFromZn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<List<ZN_Gateway>>, List<ZN_Gateway>>(getView().getSelfActivity()) {

                    @Override
                    public void onSuccess(List<ZN_Gateway> data, String msg, int code) {
                        // Only a ZN result with code 0 moves on to the BW request, carrying the ZN
                        // list along as znGateways; a non-zero code stops the chain here.
                        if (code == 0) {
                            LogHelper.d("获取ZN网关列表成功");
                            getGatewayListFromBW(data);
                        } else {
                            LogHelper.d("获取ZN网关列表失败: code = " + code + ", msg = " + msg);
                            getView().onGetGatewayListFailed("数据初始化失败");
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        LogHelper.d("获取ZN网关列表失败: code = " + code + ", msg = " + msg);
                        ZNApplication.getApplication().getGatewayListSuccess = false;
                        getView().onGetGatewayListFailed("数据初始化失败");
                    }
                });
    }

    /**
     * currentUser comes from ZN_Utils.getZNUser with the phone held on ZNApplication; its phone
     * and Config's server token go with the BW request. On success the view gets the ZN list, the
     * full BW list and their matched subset.
     */
    public void getGatewayListFromBW(List<ZN_Gateway> znGateways) {
        ZN_User currentUser = ZN_Utils.getZNUser(ZNApplication.getApplication().phone);
        BwSDK.getGatewayModule().getGatewayList(currentUser.phone, Config.getInstance().getServerToken(), new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gateways) {
                notifyUi(() -> {
                    LogHelper.d("获取BW网关列表成功");
                    ZNApplication.getApplication().getGatewayListSuccess = true;
                    getView().onGetGatewayListSuccess(znGateways, gateways,
                            getShowGatewayList(znGateways, gateways));
                });
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    LogHelper.d("获取BW网关列表失败：" + msg);
                    ZNApplication.getApplication().getGatewayListSuccess = false;
                    getView().onGetGatewayListFailed(msg);
                });
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(() -> {
                    LogHelper.d("获取BW网关列表失败超时");
                    ZNApplication.getApplication().getGatewayListSuccess = false;
                    getView().onRequestTimeout();
                });
            }
        });
    }

    /**
     * Returns the BW gateways whose MAC equals a ZN serial ignoring case, ordered by the ZN list
     * first, and a BW gateway matched by two ZN entries appears twice. A null or empty list on
     * either side gives an empty result. Example: ZN serials aa01 and cc03 with BW MACs AA01 and
     * BB02 give just the AA01 gateway.
     */
    private List<Gateway> getShowGatewayList(List<ZN_Gateway> dataList, List<Gateway> dataBW) {
        List<Gateway> list = new ArrayList<>();
        if (dataList != null && !dataList.isEmpty()
                && dataBW != null && !dataBW.isEmpty()
        ) {
            for (ZN_Gateway zGw : dataList) {
                for (Gateway bwGw : dataBW) {
                    if (zGw.sn.equalsIgnoreCase(bwGw.getMac())) {
                        list.add(bwGw);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public void loginGateway(String gatewaySn) {
        // The view supplies the BW list it received earlier; matching below uses equals, so case
        // must agree exactly, unlike the case-insensitive match in getShowGatewayList.
        List<Gateway> gatewaysFromServer = getView().getGatewaysFromServer();
        boolean isOnline = false;
        if (gatewaysFromServer != null) {
            // the last gateway with a matching MAC decides the online state
            for (Gateway gw : gatewaysFromServer) {
                if (gw.getMac().equals(gatewaySn)) {
                    isOnline = gw.getOnLine() == 1;
                }
            }
        }
        //网关是否在线
        if (isOnline) {
            // Example: a server entry with this MAC and getOnLine() 1 takes this path; 0, or no
            // entry at all, falls through to the scan cache. Only this path shows the loading
            // state first.
            notifyUi(() -> getView().onLoginGatewayLoading());
            //优先走服务器
            loginGwByServer(gatewaySn);
        } else {
            Gateway scannedGateway = GatewayScanCache.getInstance().getScannedGateway(gatewaySn);
            if (scannedGateway != null) {
                connectGw(scannedGateway);
            } else {
                // The gateway is offline and no LAN scan has found it, so login fails at once
                // without any request.
                notifyUi(() -> getView().onLoginGatewayFailed("网关不在线"));
            }
        }
    }

    /**
     * 通过链接服务器的方式登录网关
     */
    private void loginGwByServer(String sn) {
        // Success ends with the last argument false, while the LAN path passes true, which lets
        // the view tell the two apart; this path does not store the gateway token in Config.
        BwSDK.getGatewayModule().loginGateway(sn, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin, gwToken, false));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onLoginGatewayFailed(msg));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 连接局域网网关
     */
    private void connectGw(Gateway gateway) {
        String gwMac = gateway.getMac();
        String ip = gateway.getIp();
        int port = gateway.getPort();
        LogHelper.d("尝试连接 " + gwMac + "=>" + ip + ":" + port);
        //直接连接网关
        BwSDK.getBwConnection().connectToGw(ip, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String msg) {
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable e) {
                notifyUi(() -> {
                    String errMsg = "";
                    if (e != null) {
                        errMsg = e.getMessage();
                    }
                    getView().onLoginGatewayFailed("网关连接失败:" + ip + ":" + port + errMsg);
                });
            }
        });
    }

    /**
     * 局域网登录网关
     */
    private void toLoginGwInLan(Gateway gateway) {
        //通过密码登录
        if (TextUtils.isEmpty(config.getUserPwd())) {
            // LAN login authenticates with the saved password, so a user with no stored password
            // is stopped here before any request is made.
            notifyUi(() -> getView().onLoginGatewayFailed("局域网登录只支持密码登录用户，请返回登录页，通过密码登录！"));
            return;
        }
        BwSDK.getGatewayModule().loginGatewayByPwd(config.getUserPwd(), gateway.getMac(), new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                // The token is saved in Config before the view is notified, so it is already
                // available to whatever the view does on success.
                config.setGatewayToken(gwToken);
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin, gwToken, true));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onLoginGatewayFailed(msg));
            }

            @Override
            public void onTimeout(String s) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

}
