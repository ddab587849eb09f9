/*
 * Runs the gateway list screen's operations against two backends: the ZN HTTP API, reached through
 * Api.getApiServicePublic() and RxJava with a NormalObserver, and the BW SDK gateway module, which
 * answers through listener callbacks. Each operation first raises a loading callback on the view,
 * then reports success, failure or timeout back to the view through notifyUi. Login chooses its
 * route from the view's server gateway list. An online gateway logs in through the server;
 * otherwise a gateway found in the local scan cache is connected to by IP and port and then logged
 * in with the stored user password. A successful ZN bind or unbind sets the application-wide
 * getGatewayListSuccess flag to false.
 */
package com.dorvivo.smart_community.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayBindListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayListListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayQuitListener;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayUnBindListener;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.contract.ZN_GatewayListContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Every public method returns nothing, and all results reach the view only through its callbacks.
 */
public class ZN_GatewayListPtr extends BasePresenter<ZN_GatewayListContract.View> implements ZN_GatewayListContract.Ptr {
    /**
     * Shared Config singleton. It supplies the user password, current user and server token, and
     * it receives the gateway token after a LAN login.
     */
    private Config config = Config.getInstance();
    public ZN_GatewayListPtr(ZN_GatewayListContract.View view) {
        super(view);
    }

    @Override
    public void bindGatewayToZNService(String bwGatewayId, boolean onlyBindZn) {
        notifyUi(() -> getView().onBindGatewayLoading());
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) delivers
        // the observer callbacks on the UI thread.
        Api.getApiServicePublic()
                .addGateway(bwGatewayId)
               .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int code) {
                        // A delivered response can still carry a nonzero business code. Only 0
                        // counts as bound; any other code goes to onBindGatewayFailure with the
                        // server message. onlyBindZn changes no behaviour and only appears in the
                        // log line.
                        if (code == 0) {
                            notifyUi(() -> {
                                // The flag is cleared before the view is told, so anything that
                                // reads it from the success callback already sees false.
                                ZNApplication.getApplication().getGatewayListSuccess = false;
                                getView().onBindGatewaySuccess(msg);
                            });
                        } else {
                            notifyUi(() -> {
                                getView().onBindGatewayFailure(bwGatewayId,msg);
                                LogUtils.d(" ------ onlyBindZn ----- "+onlyBindZn+" -------- 绑定到ZN失败:" + msg);
                            });
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onBindGatewayFailure(bwGatewayId,msg);
                        LogUtils.d(" ------ onlyBindZn ----- "+onlyBindZn+" -------- 绑定到ZN失败 2");
                    }
                });

    }


    @Override
    public void bindGatewayToBWService(String gatewayId) {
        notifyUi(() -> getView().onBindGatewayLoading());

        // The SDK reports through three callbacks. A timeout goes to the shared onRequestTimeout
        // rather than onBindGatewayFailure, so the view must handle both.
        BwSDK.getGatewayModule().bindGateway(gatewayId, new IGatewayBindListener() {
            @Override
            public void onBindSuccess() {
                notifyUi(() -> {
                    LogUtils.d(" ----------- 绑定到BW成功");
                    getView().onBindGatewaySuccess("绑定成功");
                });

            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    LogUtils.d(" ----------- 绑定到BW失败 ---- failedMsg = " + failedMsg);
                    // The SDK's failedMsg is only logged; the view receives a fixed failure text
                    // together with the gateway ID.
                    getView().onBindGatewayFailure(gatewayId,"绑定失败");
                });

            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });

    }


    @Override
    public void unBindGatewayFromZNService(String gatewayId, String pwd) {
        notifyUi(() -> getView().onBindGatewayLoading());
        Api.getApiServicePublic()
                .unBindGateway(gatewayId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<Object>, Object>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(Object data, String msg, int code) {
                        // As with binding, only code 0 is success and resets
                        // getGatewayListSuccess. Other codes pass the server message to
                        // onUnBindGatewayFailure.
                        if (code == 0) {
                            notifyUi(() -> {
                                ZNApplication.getApplication().getGatewayListSuccess = false;
                                getView().onUnBindGatewaySuccess();
                            });
                        } else {
                            notifyUi(() -> getView().onUnBindGatewayFailure(gatewayId,msg));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        getView().onUnBindGatewayFailure(gatewayId,msg);
                    }
                });

    }


    /**
     * Unbinds through the BW SDK using the caller's login password. Unlike the ZN unbind, it raises
     * onUnBindOrQuitGatewayLoading and passes the SDK failure message through unchanged.
     */
    @Override
    public void unBindGatewayFromBWService(String gatewayId, String pwd) {
        notifyUi(() -> getView().onUnBindOrQuitGatewayLoading());
        BwSDK.getGatewayModule().unBindGateway(gatewayId, pwd, new IGatewayUnBindListener() {
            @Override
            public void onSuccess() {
                notifyUi(() -> getView().onUnBindGatewaySuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onUnBindGatewayFailure(gatewayId,failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });

    }


    @Override
    public void loginGateway(String gatewayId) {
        notifyUi(() -> getView().onLoginGatewayLoading());

        // 以服务器列表中最后一个匹配的网关的在线状态为准
        boolean isOnline = false;
        // A null list leaves isOnline false and falls through to the LAN path. Each entry's
        // getMac() is compared with gatewayId, so the ID passed in must be the gateway's MAC
        // string.
        List<Gateway> gatewayList = getView().getGatewaysFromServer();
        if (gatewayList != null) {
            for (Gateway gateway : gatewayList) {
                if (gateway.getMac().equals(gatewayId)) {
                    // Any getOnLine() value other than 1 counts as offline. For example, two
                    // entries for the same ID with values 1 then 0 give false, because the loop
                    // never breaks.
                    isOnline = gateway.getOnLine() == 1;
                }
            }
        }
        if (isOnline)  {
            // 网关一直处于在线状态，外网登录，使用网关ID和归属用户即可登录
            loginGwByServer(gatewayId);
            LogHelper.d("外网登录");
        } else {
            // 网关不在线，可能在内网，优先使用局域网登录
            Gateway scanGateway = GatewayScanCache.getInstance().getScannedGateway(gatewayId);
            // A null scan result means the gateway was not seen on the local network, so no route
            // is left and login fails at once without any SDK call.
            if (scanGateway != null) {
                connectGw(scanGateway);
            } else {
                notifyUi(() -> {
                    getView().onLoginGatewayFailed("网关不在线");
                });
            }
        }
    }

    /**
     * Server login needs only the gateway ID. On success the final argument false tells the view
     * this was not a LAN login, and unlike the LAN path the token is not written to Config.
     */
    private void loginGwByServer(String gatewayId) {
        BwSDK.getGatewayModule().loginGateway(gatewayId, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                notifyUi(() -> {
                    getView().onLoginGatewaySuccess(userType, isAdmin, gwToken,false);
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> {
                    getView().onLoginGatewayFailed(failedMsg);
                });
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    /**
     * 连接网关
     */
    private void connectGw(Gateway gateway) {
        String gwId = gateway.getMac();     // 获取了网关ID
        String gwIp = gateway.getIp();      // 获取了网关的IP地址
        int gwPort = gateway.getPort();     // 获取网关的端口号
        LogHelper.d("尝试连接 " + gwId + "=>" + gwIp + ":" + gwPort);
        // Opens a connection to the scanned address first; toLoginGwInLan is reached only from
        // onConnectSuccess. On failure the view gets the IP and port in the message.
        BwSDK.getBwConnection().connectToGw(gwIp, gwPort, new IConnectListener() {
            @Override
            public void onConnectSuccess(String message) {
                // 连接成功，还需要登录网关
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable e) {
                notifyUi(() -> {
                    // A null Throwable leaves errMsg empty. The message is appended straight after
                    // the port with no separator, and a null getMessage() is rendered as the text
                    // "null" by string concatenation.
                    String errMsg = "";
                    if (e != null) {
                        errMsg = e.getMessage();
                    }
                    getView().onLoginGatewayFailed("网关连接失败:" + gwIp + ":" + gwPort + errMsg);
                });
            }
        });
    }

    /**
     * 局域网登录网关
     */
    private void toLoginGwInLan(Gateway gateway) {
        // TextUtils.isEmpty covers both null and empty. Without a stored password the method stops
        // here with an explanatory failure, so users who did not log in by password cannot use the
        // LAN route.
        if (TextUtils.isEmpty(config.getUserPwd())) {
            notifyUi(() -> getView().onLoginGatewayFailed("局域网登录只支持密码登录用户，请返回登录页，通过密码登录！"));
            return;
        }
        // The password is read from Config again at call time. On success the token is stored in
        // Config before the view is notified, and the final argument true marks a LAN login.
        BwSDK.getGatewayModule().loginGatewayByPwd(config.getUserPwd(), gateway.getMac(), new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                // 登录成功，保存gwToken
                config.setGatewayToken(gwToken);
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin,gwToken,true));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onLoginGatewayFailed(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void quitGateway(String gatewayId, String pwd) {
        // Quitting shares the loading callback with BW unbinding but reports through its own
        // child-user success and failure callbacks. The SDK's failedMsg is passed through
        // unchanged.
        notifyUi(() -> getView().onUnBindOrQuitGatewayLoading());

        BwSDK.getGatewayModule().quitGateway(gatewayId, pwd, new IGatewayQuitListener() {
            @Override
            public void onSuccess() {
                notifyUi(() -> getView().onChildUserQuitGatewayFromBWSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onChildUserQuitGatewayFromBWFailure(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void getGatewayListFromBW() {
        // Both values are read from Config when the call starts and are passed to the SDK as they
        // are; neither is checked for null or emptiness here.
        String uid = config.getCurrentUser();
        String token = config.getServerToken();
        notifyUi(() -> getView().onGetGatewayListFormBWLoading());

        BwSDK.getGatewayModule().getGatewayList(uid, token, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> list) {
                notifyUi(() -> getView().onGetGatewayListFromBWSuccess(list));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onGetGatewayListFailed(failedMsg));
            }

            @Override
            public void onTimeout(String timeoutMsg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void getGatewayListFromZN() {
        notifyUi(() -> getView().onGetGatewayListFormZNLoading());
        Api.getApiServicePublic()
                    .getGatewayListFromZn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<List<ZN_Gateway>>, List<ZN_Gateway>>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(List<ZN_Gateway> data, String msg, int code) {
                        // A nonzero code and a transport failure both end in
                        // onGetGatewayListFailed. This is the same callback the BW list uses, so
                        // the view cannot tell the source from that callback alone.
                        if (code == 0) {
                            notifyUi(() -> {
                                notifyUi(() -> getView().onGetGatewayListFromZNSuccess(data));
                            });

                        } else {
                            notifyUi(() -> getView().onGetGatewayListFailed(msg));
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        notifyUi(() -> getView().onGetGatewayListFailed(msg));
                    }
                });

    }


    @Override
    public void logout() {
        // Logout goes only through the BW SDK user module; it makes no ZN API call and clears
        // nothing in Config.
        BwSDK.getUserModule().logout();
    }
}
