/*
 * Presents the gateway list screen. Most operations first send a request-state callback to the
 * view, then call the SDK's user, gateway or connection module, and pass success, failure or
 * timeout back through notifyUi. Loading the list takes two stages: the SDK gateway list is
 * fetched with the user and server token from Config, then the community gateway list is fetched
 * over HTTP, and both lists reach the view together. Logging into a gateway takes one of two
 * paths. A gateway marked online in the view's server list logs in through the server. Otherwise a
 * gateway from the local scan cache is connected to directly and logged in with the stored user
 * password, which also saves the returned gateway token in Config.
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
import com.fentezo.baselib.functionmodule.user.listener.ILoginListener;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.contract.ZNGatewayListContract;
import com.dorvivo.smart_community.okhttp.base.Api;
import com.dorvivo.smart_community.okhttp.base.BaseResult;
import com.dorvivo.smart_community.okhttp.observers.NormalObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ZNGatewayListPtr extends BasePresenter<ZNGatewayListContract.View> implements ZNGatewayListContract.Ptr {


    /**
     * Shared Config instance: read for the current user, server token and user password, and
     * written with the gateway token after a LAN login.
     */
    private Config config;

    public ZNGatewayListPtr(ZNGatewayListContract.View view) {
        super(view);
        config = Config.getInstance();
    }


    /**
     * The start is reported before the SDK call so the view can show progress. The token given to
     * success is not used; only onTokenLoginSuccess is sent.
     */
    @Override
    public void loginByToken() {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onTokenLogin();
            }
        });
        String currentUser = config.getCurrentUser();
        String serverToken = config.getServerToken();
        BwSDK.getUserModule().loginByToken(currentUser, serverToken, new ILoginListener() {
            @Override
            public void success(String token) {
                notifyUi(() -> getView().onTokenLoginSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onTokenLoginFailed(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void logout() {
        // The view gets no callback for logout, neither on start nor on result.
        BwSDK.getUserModule().logout();
    }

    /**
     * Each of the three SDK outcomes ends the state opened by onBindGatewayRequest: success sends
     * onBindGateway, a failure message goes to the generic onErrorMsg, and a timeout goes to
     * onRequestTimeout.
     */
    @Override
    public void bindGateway(String gwMac) {
        notifyUi(() -> getView().onBindGatewayRequest());
        BwSDK.getGatewayModule().bindGateway(gwMac, new IGatewayBindListener() {
            @Override
            public void onBindSuccess() {
                notifyUi(() -> getView().onBindGateway());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }


            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });

    }

    /**
     * Unbind and quit share the view callbacks onUnBindOrQuitGatewayReq and onUnBindOrQuitSuccess,
     * so the view cannot tell the two apart from the result alone. Both send the gateway mac and
     * password to the SDK.
     */
    @Override
    public void unBindGateway(String gwMac, String pwd) {
        notifyUi(() -> getView().onUnBindOrQuitGatewayReq());
        BwSDK.getGatewayModule().unBindGateway(gwMac, pwd, new IGatewayUnBindListener() {
            @Override
            public void onSuccess() {
                notifyUi(() -> getView().onUnBindOrQuitSuccess());
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onErrorMsg(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });

    }

    /**
     * Same flow as unBindGateway but calls the SDK quitGateway. It uses anonymous Runnables
     * instead of lambdas, with the same effect.
     */
    @Override
    public void quitGateway(String gwMac, String pwd) {
        notifyUi(new Runnable() {
            @Override
            public void run() {
                getView().onUnBindOrQuitGatewayReq();
            }
        });
        BwSDK.getGatewayModule().quitGateway(gwMac, pwd, new IGatewayQuitListener() {
            @Override
            public void onSuccess() {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onUnBindOrQuitSuccess();
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }


            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });

    }

    /**
     * First stage of the list load, using the user and server token read from Config at call time.
     * A failure here reports onGetGatewayListFailed with the SDK message.
     */
    @Override
    public void getGatewayList() {
        String user = config.getCurrentUser();
        String token = config.getServerToken();
        notifyUi(() -> getView().onGetGatewayList());
        BwSDK.getGatewayModule().getGatewayList(user, token, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                // A successful SDK list is not shown yet: getGatewayListFromZN sends
                // onGetGatewayList again and reports both lists only if the community request also
                // succeeds. Otherwise the view gets a list failure even though the SDK list
                // arrived.
                notifyUi(() -> getGatewayListFromZN(gatewayList));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onGetGatewayListFailed(failedMsg));
            }


            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });

    }


    @Override
    public void scanGateway(boolean isScan) {
        // With isScan false, the scan cache is cleared and the end-of-scan signal (null, true) is
        // sent at once. This branch calls the view directly rather than through notifyUi.
        if (!isScan) {
            GatewayScanCache.getInstance().cacheScannedGateway(null);
            getView().onScannedGateway(null, true);
            return;
        }
        // A start request while a scan is running is ignored, so results keep coming only from the
        // first scan's callback.
        if (BwGatewayScanner.isScanning()) {
            return;
        }
        // Each found gateway is reported with the flag false. onStopScan reports (null, true), the
        // same end signal the clear branch uses.
        BwGatewayScanner.scanGateway(new BwGatewayScanner.ScanCallBack() {
            @Override
            public void onScanGateway(Gateway gateway) {
                notifyUi(() -> {
                    getView().onScannedGateway(gateway, false);
                });
            }


            @Override
            public void onStopScan() {
                notifyUi(() -> {
                    getView().onScannedGateway(null, true);
                });
            }
        });
    }

    @Override
    public void queryGatewayFromDB() {
        // Reads the gateways stored locally for the current user. Unlike the other requests, no
        // loading callback is sent to the view first.
        String currentUser = config.getCurrentUser();
        BwSDK.getGatewayModule().queryGatewayListFromDb(currentUser, new IGatewayListListener() {
            @Override
            public void onGetGatewayList(List<Gateway> gatewayList) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onGatewayListFromDB(gatewayList);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onErrorMsg(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRequestTimeout();
                    }
                });
            }
        });

    }

    @Override
    public void loginGateway(String gwMac) {
        boolean isOnLine = false;
        // Online state comes only from the list the view holds from the server. With no list or no
        // matching mac, the gateway counts as offline and the LAN path is tried.
        List<Gateway> gatewaysFromServer = getView().getGatewaysFromServer();
        if (gatewaysFromServer != null) {
            // the last gateway with a matching mac decides the online state
            for (Gateway gateway : gatewaysFromServer) {
                if (gateway.getMac().equals(gwMac)) {
                    isOnLine = (gateway.getOnLine() == 1);
                }
            }
        }
        // Online leads to a server login. Offline leads to the LAN path, which needs a scan hit in
        // GatewayScanCache for this mac. With neither, the login fails with a fixed offline
        // message.
        if (isOnLine) {
            notifyUi(() -> getView().onLoginGateway());//通知界面
            loginGwByServer(gwMac);//服务器登录网关获取token
        } else {
            //获取当前扫描结果里网关的信息
            Gateway scannedGateway = GatewayScanCache.getInstance().getScannedGateway(gwMac);
            if (scannedGateway != null) {
                connectGw(scannedGateway);
            } else {
                notifyUi(() -> getView().onLoginGatewayFailed("网关不在线"));
            }
        }
    }

    /**
     * 服务器登录网关
     *
     * @param gwMac
     */
    private void loginGwByServer(String gwMac) {
        // The server login does not store the gateway token in Config. It only passes the token to
        // the view, with the last flag false to mark a non-LAN login.
        BwSDK.getGatewayModule().loginGateway(gwMac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin, gwToken, false));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onLoginGatewayFailed(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });


    }

    /**
     * 连接网关
     *
     * @param gateway
     */
    private void connectGw(Gateway gateway) {
        // Host and port come from the scanned Gateway, which is why connectGw is reached only
        // after a GatewayScanCache hit.
        String gwMac = gateway.getMac();
        String host = gateway.getIp();
        int port = gateway.getPort();
        LogHelper.d("尝试连接 " + gwMac + "=>" + host + ":" + port);
        BwSDK.getBwConnection().connectToGw(host, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String message) {
                // The LAN login starts straight from the connect callback, without notifyUi; the
                // view hears only the outcome of that login.
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable e) {
                notifyUi(() -> {
                    // A null throwable gives an empty suffix. The message is appended to the port
                    // with no separator: host h, port 8080 and message x give "网关连接失败:h:8080x".
                    String errorMsg = e != null ? e.getMessage() : "";
                    getView().onLoginGatewayFailed("网关连接失败:" + host + ":" + port + errorMsg);
                });

            }
        });
    }

    /**
     * 网关连接成功，发送账号密码等数据，获取网关token
     *
     * @param gateway
     */
    private void toLoginGwInLan(Gateway gateway) {
        // LAN login needs the stored user password. Without one, the view gets a message telling
        // the user to go back and log in with a password, and no request is sent.
        if (TextUtils.isEmpty(config.getUserPwd())) {
            notifyUi(() -> getView().onLoginGatewayFailed("局域网登录只支持密码登录用户，请返回登录页，通过密码登录！"));
            return;
        }
        BwSDK.getGatewayModule().loginGatewayByPwd(config.getUserPwd(), gateway.getMac(), new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                // The token is saved to Config before the view is notified, so it is already
                // stored when the view's callback runs. The last flag true marks a LAN login.
                config.setGatewayToken(gwToken);
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin, gwToken, true));
            }

            @Override
            public void onFailed(String failedMsg) {
                notifyUi(() -> getView().onLoginGatewayFailed(failedMsg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });


    }

    /**
     * 从ZN获取小区网关列表
     *
     * @param bwGatewayList
     */
    public void getGatewayListFromZN(List<Gateway> bwGatewayList) {
        // Sent again as the start of the second stage. The request runs on the io scheduler and
        // its result is observed on the Android main thread.
        notifyUi(() -> getView().onGetGatewayList());
        Api.getApiServicePublic().getGatewayListFromZn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NormalObserver<BaseResult<List<ZN_Gateway>>, List<ZN_Gateway>>(getView().getSelfActivity()) {
                    @Override
                    public void onSuccess(List<ZN_Gateway> data, String msg, int code) {
                        // Only code 0 counts as success, and then the SDK list passed in and the
                        // community list are reported together. Any other code reports its message
                        // as a list failure.
                        if (code == 0) {
                            notifyUi(() -> getView().onGetGatewayListSuccess(bwGatewayList, data));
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
}
