package com.dorvivo.smart_community.ptr;

import android.text.TextUtils;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.IConnectListener;
import com.fentezo.baselib.cache.GatewayScanCache;
import com.fentezo.baselib.functionmodule.gateway.listener.IGatewayLoginListener;
import com.fentezo.baselib.functionmodule.msg.listener.IAllUnreadCountListener;
import com.fentezo.uilibs.BasePresenter;
import com.dorvivo.smart_community.contract.ZN_FragmentHomeContract;

import java.util.List;

/**
 * Presenter for the home tab. It logs into a gateway through the server when the server lists it
 * online. Otherwise it logs in over the LAN using a scanned address. It also fetches unread
 * message counts.
 */
public class ZN_FragmentHomePtr extends BasePresenter<ZN_FragmentHomeContract.View> implements ZN_FragmentHomeContract.Ptr {

    private Config config = Config.getInstance();

    public ZN_FragmentHomePtr(ZN_FragmentHomeContract.View mView) {
        super(mView);
    }

    @Override
    public void loginGateway(String mac) {
        notifyUi(() -> getView().onLoginGatewayLoading());
        // A null list matches nothing, so the gateway is treated as offline and the scan path is
        // used.
        List<Gateway> gatewaysFromServer = getView().getGatewaysFromServer();
        boolean isOnline = false;
        if (gatewaysFromServer != null) {
            // the last gateway matching the mac decides the online state
            for (Gateway gateway : gatewaysFromServer) {
                if (gateway.getMac().equals(mac)) {
                    if (gateway.getOnLine() == 1) {
                        isOnline = true;
                    } else {
                        isOnline = false;
                    }
                }
            }
        }
        // isOnline is true only when the server list has this mac with getOnLine() == 1.
        if (isOnline) {//在线，尝试走流程
            loginGwByServer(mac);
        } else {
            //不在线，走扫描流程
            Gateway gateway = GatewayScanCache.getInstance().getScannedGateway(mac);
            // Without a cached scan result there is no ip or port to connect to, so the login
            // fails at once.
            if (gateway != null) {
                connectGw(gateway);
            } else {
                notifyUi(() -> getView().onLoginGatewayFailed("网关不在线"));
            }
        }
    }

    private void loginGwByServer(String mac) {
        //调用网关登录
        BwSDK.getGatewayModule().loginGateway(mac, new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                // The last argument false marks a login made through the server. The LAN path
                // passes true.
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin, gwToken, false));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> {
                    getView().onLoginGatewayFailed(msg);
                });
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> {
                    getView().onRequestTimeout();
                });
            }
        });
    }

    private void connectGw(Gateway gateway) {
        String mac = gateway.getMac();
        String ip = gateway.getIp();
        int port = gateway.getPort();
        LogHelper.d("尝试连接 " + mac + "=>" + ip + ":" + port);
        // A connection to the scanned ip and port must succeed before the LAN password login is
        // attempted.
        BwSDK.getBwConnection().connectToGw(ip, port, new IConnectListener() {
            @Override
            public void onConnectSuccess(String s) {
                toLoginGwInLan(gateway);
            }

            @Override
            public void onConnectFailed(Throwable throwable) {
                notifyUi(() -> {
                    // msg stays empty when no throwable is supplied, so only the address is
                    // reported.
                    String msg = "";
                    if (throwable != null) {
                        msg = throwable.getMessage();
                    }
                    getView().onLoginGatewayFailed("网关连接失败:" + ip + ":" + port + msg);
                });
            }
        });
    }

    private void toLoginGwInLan(Gateway gateway) {
        //局域网用密码登录网关
        if (TextUtils.isEmpty(config.getUserPwd())) {
            notifyUi(() -> getView().onLoginGatewayFailed("局域网登录只支持密码登录用户，请返回登录页，通过密码登录！"));
            return;
        }
        BwSDK.getGatewayModule().loginGatewayByPwd(config.getUserPwd(), gateway.getMac(), new IGatewayLoginListener() {
            @Override
            public void onLoginSuccess(int userType, boolean isAdmin, String gwToken) {
                // The gateway token is stored before the view is notified.
                config.setGatewayToken(gwToken);
                notifyUi(() -> getView().onLoginGatewaySuccess(userType, isAdmin, gwToken, true));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onLoginGatewayFailed(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }

    @Override
    public void getUnReadCount() {
        BwSDK.getMsgModule().getAllUnReadMsgCount(new IAllUnreadCountListener() {
            @Override
            public void onGetAllUnreadCount(int totalCount, int linkageCount, int scheduleCount) {
                // The total, linkage and schedule counts are forwarded as received.
                notifyUi(() -> getView().onGetUnReadCount(totalCount, linkageCount, scheduleCount));
            }

            @Override
            public void onFailed(String msg) {
                notifyUi(() -> getView().onErrorMsg(msg));
            }

            @Override
            public void onTimeout(String msg) {
                notifyUi(() -> getView().onRequestTimeout());
            }
        });
    }
}
