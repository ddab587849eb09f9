/*
 * Holds a single process-wide flag that is true in every fresh process until some code sets it
 * false.
 */
package com.fentezo.uilibs.utils;

/**
 * 判断应用进程是否被系统回收后重建。
 * 新进程里标志为 true，启动页把它置为 false；若界面在标志仍为 true 时从保存的状态恢复，
 * 说明进程被系统杀死后直接恢复了该界面，基类会重新从启动页进入。
 */
public class AppKillBySystemHelper {
    private static final AppKillBySystemHelper INSTANCE = new AppKillBySystemHelper();
    /**
     * Volatile so a write on one thread is seen by reads on others.
     */
    private volatile boolean killBySystem = true;

    private AppKillBySystemHelper() {
    }

    public static AppKillBySystemHelper getInstance() {
        return INSTANCE;
    }

    public boolean isKillBySystem() {
        return killBySystem;
    }

    public void setKillBySystem(boolean killBySystem) {
        this.killBySystem = killBySystem;
    }
}
