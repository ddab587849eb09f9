/*
 * Static entry point of the library. `init` loads the stored user and server settings into the
 * `Config` singleton, then sets up response-code resources, logging, the local database and a
 * network watcher. The remaining static getters hand out module singletons through their
 * `getInstance` methods. The network watcher is the only path shown here by which the library
 * reacts on its own: whenever the system reports a usable network, it asks the
 * `BwConnectionManager` singleton to reconnect, which is the same object `getBwConnection`
 * returns.
 */
package com.fentezo.baselib;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;

import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.constants.BwRespCode;
import com.fentezo.baselib.functionmodule.control.ControlModule;
import com.fentezo.baselib.functionmodule.control.IControlModule;
import com.fentezo.baselib.functionmodule.device.DeviceModule;
import com.fentezo.baselib.functionmodule.device.IDeviceModule;
import com.fentezo.baselib.functionmodule.gateway.GatewayModule;
import com.fentezo.baselib.functionmodule.gateway.IGatewayModule;
import com.fentezo.baselib.functionmodule.gwuser.GwUserModule;
import com.fentezo.baselib.functionmodule.gwuser.IGwUserModule;
import com.fentezo.baselib.functionmodule.msg.IMsgModule;
import com.fentezo.baselib.functionmodule.msg.MsgModule;
import com.fentezo.baselib.functionmodule.power.IPowerModule;
import com.fentezo.baselib.functionmodule.power.PowerModule;
import com.fentezo.baselib.functionmodule.room.IRoomModule;
import com.fentezo.baselib.functionmodule.room.RoomModule;
import com.fentezo.baselib.functionmodule.smart.linkage.ILinkageModule;
import com.fentezo.baselib.functionmodule.smart.linkage.LinkageModule;
import com.fentezo.baselib.functionmodule.smart.scene.ISceneModule;
import com.fentezo.baselib.functionmodule.smart.scene.SceneModule;
import com.fentezo.baselib.functionmodule.smart.timer.ITimerModule;
import com.fentezo.baselib.functionmodule.smart.timer.TimerModule;
import com.fentezo.baselib.functionmodule.user.IUserModule;
import com.fentezo.baselib.functionmodule.user.UserModule;
import com.fentezo.baselib.functionmodule.version.IVersionModule;
import com.fentezo.baselib.functionmodule.version.VersionModule;
import com.fentezo.baselib.functionmodule.dorvivo.IDorviVoModule;
import com.fentezo.baselib.functionmodule.dorvivo.ZN_ModuleImpl;
import com.fentezo.baselib.functionmodule.zone.IZoneModule;
import com.fentezo.baselib.functionmodule.zone.ZoneModule;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.network.INetworkChangeListener;
import com.fentezo.baselib.network.NetChangeReceiver;
import com.fentezo.baselib.network.NetWorkUtils;
import com.fentezo.baselib.utils.SPUtils;

/**
 * Description: 使用该类中的方法来获取相应模块
 */
public class BwSDK {
    /**
     * 初始化
     *
     * @param context 应用上下文对象
     * @param appId   appKey
     */
    public static void init(Application context, String appId) {
        // `Config` is filled first from stored preferences, so the later steps run after the saved
        // user, token and server address are already set. The network watcher is registered last,
        // after the database has been opened.
        initConfig(context, appId);

        // 初始化错误码返回信息资源
        BwRespCode.init(context);

        // 初始化日志
        LogHelper.initLogger(context);

        // 初始化数据库管理器
        DbManager.getInstance().init(context, "smartLifev32.db");

        // 监听网络变化
        initBwNet(context);
    }

    private static void initConfig(Application context, String appId) {
        // Missing keys give null for the token and the phone number but an empty string for the
        // password, so on a fresh install `Config` holds a null current user alongside an empty,
        // non-null password.
        SharedPreferences sp = SPUtils.getSp("userInfo");
        String remoteToken = sp.getString("remote_token", null);
        String userTel = sp.getString("userTel", null);
        String userPwd = sp.getString("userPwd", "");

        Config config = Config.getInstance();
        config.setAppId(appId);
        config.setCurrentUser(userTel);
        config.setServerToken(remoteToken);
        config.setUserPwd(userPwd);

        //读取服务器配置信息
        SharedPreferences serverSp = SPUtils.getSp("server_info");
        // Each server setting falls back to a `BuildConfig` constant when the "server_info" store
        // lacks the key. The port default is `SERVER_DEFAULT_PORT`, not `SERVER_SECURITY_PORT`.
        // The update value passed to `setAppUpdateUrl` is the stored path alone, with no host
        // joined to it here.
        String host = serverSp.getString("host", BuildConfig.SERVER_HOST);
        int port = serverSp.getInt("port", BuildConfig.SERVER_DEFAULT_PORT);
        String checkUpdatePath = serverSp.getString("check_update_path", BuildConfig.APP_UPDATE_PATH);
        config.setServerHost(host);
        config.setServerPort(port);
        config.setAppUpdateUrl(checkUpdatePath);
    }

    /**
     * 监听网络连接状态变化，一旦网络可用，执行重连操作
     */
    private static void initBwNet(Application context) {
        // `NetWorkUtils` is set up before any callback can fire, because `onAvailable` below reads
        // `NetWorkUtils.getNetworkType()` for its log line.
        NetWorkUtils.init(context);
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From API 21 a `NetworkCallback` is registered with a request built with no extra
        // conditions. Older systems fall back to the `CONNECTIVITY_ACTION` broadcast through the
        // shared `NetChangeReceiver`.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            connMgr.registerNetworkCallback(
                    new NetworkRequest.Builder().build(),
                    new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(Network network) {
                            // `onAvailable` is delivered for each network that satisfies the
                            // request, so Wi-Fi and mobile data both coming up can trigger
                            // `reConnect` more than once.
                            LogHelper.d("Network onAvailable——" + NetWorkUtils.getNetworkType().name());
                            BwConnectionManager.getInstance().reConnect();
                        }

                        @Override
                        public void onLost(Network network) {
                            // Losing a network only logs; no disconnect or cleanup is started from
                            // here.
                            LogHelper.d("Network onLost");
                        }

                        @Override
                        public void onUnavailable() {
                            LogHelper.d("Network onUnavailable");
                        }
                    });
        } else {
            NetChangeReceiver netWorkStateReceiver = NetChangeReceiver.getInstance();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // The receiver is registered on the application context. The listener added afterwards
            // reconnects on every change report whatever network type is reported, while
            // `onNetOff` has an empty body.
            context.registerReceiver(netWorkStateReceiver, filter);
            netWorkStateReceiver.addNetworkChangeListener(new INetworkChangeListener() {
                @Override
                public void onNetChange(NetWorkUtils.NetworkType netType) {
                    BwConnectionManager.getInstance().reConnect();
                }

                @Override
                public void onNetOff() {
                }
            });
        }
    }

    /**
     * @return 连接管理者
     */
    public static BwConnectionManager getBwConnection() {
        return BwConnectionManager.getInstance();
    }

    /**
     * @return 房间模块
     */
    public static IRoomModule getRoomModule() {
        // Every module getter returns whatever the module's static `getInstance` gives, typed as
        // the module's interface rather than its class.
        return RoomModule.getInstance();
    }

    /**
     * @return 设备管理器
     */
    public static IDeviceModule getDeviceModule() {
        return DeviceModule.getInstance();
    }

    /**
     * @return 网关管理器
     */
    public static IGatewayModule getGatewayModule() {
        return GatewayModule.getInstance();
    }

    /**
     * @return 联动模块
     */
    public static ILinkageModule getLinkageModule() {
        return LinkageModule.getInstance();
    }

    /**
     * @return 场景模块
     */
    public static ISceneModule getSceneModule() {
        return SceneModule.getInstance();
    }

    /**
     * @return 定时器模块
     */
    public static ITimerModule getTimerModule() {
        return TimerModule.getInstance();
    }

    /**
     * @return 用户模块
     */
    public static IUserModule getUserModule() {
        return UserModule.getInstance();
    }

    /**
     * @return 数据版本号模块
     */
    public static IVersionModule getDataVersionModule() {
        return VersionModule.getInstance();
    }

    /**
     * @return 区域模块
     */
    public static IZoneModule getZoneModule() {
        return ZoneModule.getInstance();
    }

    /**
     * @return 控制模块
     */
    public static IControlModule getControlModule() {
        return ControlModule.getInstance();
    }

    /**
     * 返回网关用户模块
     *
     * @return GwUserModule
     */
    public static IGwUserModule getGwUserModule() {
        return GwUserModule.getInstance();
    }

    /**
     * 返回消息模块
     *
     * @return MsgModule
     */
    public static IMsgModule getMsgModule() {
        return MsgModule.getInstance();
    }

    /**
     * 返回电源模块
     */
    public static IPowerModule getPowerModule() {
        return PowerModule.getInstance();
    }

    /**
     * 返回定制的中南模块
     */
    public static IDorviVoModule getDorviVoModule() {
        // The object handed back is a `ZN_ModuleImpl`, seen by callers through the
        // `IDorviVoModule` interface.
        return ZN_ModuleImpl.getInstance();
    }
}
