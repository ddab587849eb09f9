package com.fentezo.baselib.cache;

/**
 * 当前网关是否通过局域网登录
 */
public class IsLanCache {

    private static final IsLanCache INSTANCE = new IsLanCache();

    private volatile boolean lan;

    private IsLanCache() {
    }

    public static IsLanCache getInstance() {
        return INSTANCE;
    }

    public boolean isLan() {
        return lan;
    }

    public void setLan(boolean lan) {
        this.lan = lan;
    }
}
