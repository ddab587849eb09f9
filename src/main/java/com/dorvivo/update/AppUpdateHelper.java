/*
 * Keeps one process-wide slot for pending update details: setAppUpdateInfo stores an immutable
 * UpDateInfo, and passing null empties the slot.
 */
package com.dorvivo.update;

/**
 * 启动时检查到的新版本，主界面显示更新提示后清除
 */
public class AppUpdateHelper {
    private static final AppUpdateHelper INSTANCE = new AppUpdateHelper();
    /**
     * Volatile so a value set on one thread is seen by a later read on another.
     */
    private volatile UpDateInfo appUpdateInfo;

    private AppUpdateHelper() {
    }

    public static AppUpdateHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 没有待提示的新版本时为 null
     */
    public UpDateInfo getAppUpdateInfo() {
        return appUpdateInfo;
    }

    public void setAppUpdateInfo(UpDateInfo appUpdateInfo) {
        this.appUpdateInfo = appUpdateInfo;
    }

    /**
     * 版本信息（升级接口 version.json 的内容）
     */
    public static class UpDateInfo {
        /**
         * All fields are final and set only by the constructor, so an UpDateInfo never changes
         * after it is created.
         */
        private final int versionCode;
        private final String url;
        private final String md5;
        private final String versionName;
        private final String content;

        public UpDateInfo(int versionCode, String url, String md5, String versionName, String content) {
            this.versionCode = versionCode;
            this.url = url;
            this.md5 = md5;
            this.versionName = versionName;
            this.content = content;
        }

        public int getVersionCode() {
            return versionCode;
        }

        /**
         * apk 下载地址
         */
        public String getUrl() {
            return url;
        }

        /**
         * apk 文件的 MD5
         */
        public String getMd5() {
            return md5;
        }

        public String getVersionName() {
            return versionName;
        }
    }
}
