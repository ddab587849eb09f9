/*
 * Holds the SDK's runtime settings in one process-wide instance: app id, the current user's
 * credentials, the server address and token, and the login state and identity of the gateway in
 * use. Login code fills these fields through setters as sign-in proceeds. On logout, release
 * clears only the session part, so the same user can sign in again. The status, gateway and
 * connection-type fields are volatile, so a value written on one thread is seen by readers on
 * another; the other fields are plain.
 */
package com.fentezo.baselib;

/**
 * SDK 运行时配置：应用、用户、服务器和当前网关的登录信息，只保存在内存中。
 * 需要持久化的值（"userInfo"、"server_info"）由调用方自己写入 SharedPreferences。
 */
public class Config {

    private static final Config INSTANCE = new Config();

    /**
     * 登录状态
     */
    public enum LoginStatus {
        /**
         * States a login moves through; both server and gateway status start at NO_LOGIN, and
         * release returns them there.
         */
        NO_LOGIN, WAIT_TO_LOGIN, LOGIN_SUCCESS
    }

    /**
     * 当前登录的网关
     */
    public static class GatewayInfo {
        private String gatewayMac;
        private String gatewayIp;
        private int gatewayPort;
        private String gateAlias;

        public GatewayInfo(String gatewayMac, String gatewayIp, int gatewayPort, String gateAlias) {
            this.gatewayMac = gatewayMac;
            this.gatewayIp = gatewayIp;
            this.gatewayPort = gatewayPort;
            this.gateAlias = gateAlias;
        }

        public String getGatewayMac() {
            return gatewayMac;
        }

        public String getGatewayIp() {
            return gatewayIp;
        }

        public int getGatewayPort() {
            return gatewayPort;
        }

        public String getGateAlias() {
            return gateAlias;
        }

        public void setGateAlias(String gateAlias) {
            this.gateAlias = gateAlias;
        }
    }

    private String appId;
    private String currentUser;
    private String userPwd;
    private String serverToken;
    private String serverHost;
    private int serverPort;
    private String appUpdateUrl;
    /**
     * Volatile, so a status written by one thread is seen by the next read on any other thread
     * without locking.
     */
    private volatile LoginStatus serverLoginStatus = LoginStatus.NO_LOGIN;
    private volatile LoginStatus gatewayLoginStatus = LoginStatus.NO_LOGIN;
    /**
     * Null before a gateway login is recorded, and null again after release.
     */
    private volatile GatewayInfo gatewayInfo;
    private String gatewayToken;
    /**
     * Release resets this to false together with gatewayToken.
     */
    private boolean gatewayAdmin;
    private volatile boolean currentConnectionIsServer;
    /**
     * Release does not touch this, so a forced-logout flag stays set until setForceLogout(false)
     * clears it.
     */
    private volatile boolean forceLogout;
    /**
     * 0 跟随系统，1 中文，2 英文
     */
    private int languageIndex;

    private Config() {
    }

    /**
     * Eager single instance, created when the class loads, so every caller shares the same
     * settings.
     */
    public static Config getInstance() {
        return INSTANCE;
    }

    /**
     * 退出登录时清除服务器和网关的登录信息；用户名和密码保留，供再次登录使用
     */
    public synchronized void release() {
        // Only session fields are cleared: appId, server host and port, appUpdateUrl,
        // languageIndex, forceLogout and the connection flag keep their values.
        serverToken = null;
        serverLoginStatus = LoginStatus.NO_LOGIN;
        gatewayLoginStatus = LoginStatus.NO_LOGIN;
        gatewayInfo = null;
        gatewayToken = null;
        gatewayAdmin = false;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(String currentUser) {
        this.currentUser = currentUser;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getServerToken() {
        return serverToken;
    }

    public void setServerToken(String serverToken) {
        this.serverToken = serverToken;
    }

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * 保存版本检查路径（应用自己从 "server_info" 读取，SDK 不使用）
     */
    public void setAppUpdateUrl(String appUpdateUrl) {
        this.appUpdateUrl = appUpdateUrl;
    }

    public LoginStatus getServerLoginStatus() {
        return serverLoginStatus;
    }

    public void setServerLoginStatus(LoginStatus serverLoginStatus) {
        this.serverLoginStatus = serverLoginStatus;
    }

    public void setGatewayLoginStatus(LoginStatus gatewayLoginStatus) {
        this.gatewayLoginStatus = gatewayLoginStatus;
    }

    /**
     * @return 当前网关，未登录网关时为 null
     */
    public GatewayInfo getGatewayInfo() {
        return gatewayInfo;
    }

    public void setGatewayInfo(GatewayInfo gatewayInfo) {
        this.gatewayInfo = gatewayInfo;
    }

    public void setGatewayToken(String gatewayToken) {
        this.gatewayToken = gatewayToken;
    }

    public boolean isGatewayAdmin() {
        return gatewayAdmin;
    }

    public void setGatewayAdmin(boolean gatewayAdmin) {
        this.gatewayAdmin = gatewayAdmin;
    }

    /**
     * @return true 当前连接的是云服务器，false 局域网直连网关（或未连接）
     */
    public boolean isCurrentConnectionIsServer() {
        return currentConnectionIsServer;
    }

    public void setCurrentConnectionIsServer(boolean currentConnectionIsServer) {
        this.currentConnectionIsServer = currentConnectionIsServer;
    }

    public boolean isForceLogout() {
        return forceLogout;
    }

    public void setForceLogout(boolean forceLogout) {
        this.forceLogout = forceLogout;
    }

    public int getLanguageIndex() {
        return languageIndex;
    }

    /**
     * No range check, so values other than 0, 1 and 2 are stored as given.
     */
    public void setLanguageIndex(int languageIndex) {
        this.languageIndex = languageIndex;
    }
}
