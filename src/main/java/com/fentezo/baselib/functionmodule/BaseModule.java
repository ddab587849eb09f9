/*
 * Gives function modules shared guards and accessors over the global Config. The login checks
 * report failure through an optional IRespListener, and the accessors cover the current user, the
 * gateway MAC, the server token and the database session for that user and gateway. Subclasses
 * call a guard first and should stop when it returns true, because the listener has already been
 * told why.
 */
package com.fentezo.baselib.functionmodule;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.greendao.DaoSession;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.message.IRespListener;

public abstract class BaseModule {

    /**
     * Taken once when the module is built, and every getter reads current state through it rather
     * than caching values.
     */
    private Config config = Config.getInstance();

    /**
     * 是否未登录服务器
     */
    protected boolean userNoLoginServer(IRespListener listener) {
        boolean unLogin = getConfig().getServerLoginStatus() != Config.LoginStatus.LOGIN_SUCCESS;
        // A null listener is allowed, and the boolean result is still returned either way.
        if (unLogin && listener != null) listener.onFailed("未登录服务器！");
        return unLogin;
    }

    /**
     * 是否未登录网关
     */
    protected boolean userNoLoginGateway(IRespListener listener) {
        // The user check comes first, so a missing user reports that cause instead of the gateway
        // one, and the listener hears only one message.
        if (getCurrentUser() == null) {
            if (listener != null) listener.onFailed("用户未登录！");
            return true;
        }
        boolean noLogin = getConfig().getGatewayInfo() == null;
        if (noLogin && listener != null) listener.onFailed("未登录网关！");
        return noLogin;
    }

    /**
     * 获取配置
     */
    protected Config getConfig() {
        return config;
    }

    /**
     * 当前用户，也用作数据库名称
     */
    protected String getCurrentUser() {
        return config.getCurrentUser();
    }

    protected String getGatewayMac() {
        Config.GatewayInfo gatewayInfo = config.getGatewayInfo();
        // Returns null with no gateway logged in, and getDaoSession relies on that null to refuse
        // a session.
        if (gatewayInfo == null) return null;
        return gatewayInfo.getGatewayMac();
    }

    /**
     * 获取token
     */
    protected String getServerToken() {
        return config.getServerToken();
    }

    /**
     * 获取数据库连接
     */
    protected DaoSession getDaoSession(IRespListener listener) {
        String loginUserName = getCurrentUser();
        if (loginUserName == null) {
            if (listener != null) listener.onFailed("用户未登录服务器");
            return null;
        }
        String gatewayMac = getGatewayMac();
        if (gatewayMac == null) {
            if (listener != null) listener.onFailed("未登录网关！");
            return null;
        }
        // Keys the session on the user name and the gateway MAC together, and both have already
        // been checked as non-null above.
        return DbManager.getInstance().getDaoSession(loginUserName, gatewayMac);
    }
}
