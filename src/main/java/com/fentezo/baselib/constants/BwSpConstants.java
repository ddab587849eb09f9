/*
 * Keeps stored-data names and keys as shared string constants, so every reader and writer of a
 * value uses the same text. Names prefixed SP_ are followed by the unprefixed keys that go with
 * them, such as SP_SERVER_INFO with SERVER_HOST and SERVER_PORT.
 */
package com.fentezo.baselib.constants;

public class BwSpConstants {

    public static final String SP_VERSION_INFO = "bw_version_info";
    /**
     * Lookups match on the value, not the constant's name. ZN_TOKEN holds "dorvivo_token", so
     * renaming the constant is harmless, but changing the string changes what every lookup finds.
     */
    public static final String ZN_TOKEN = "dorvivo_token";
    public static final String USER_TOKEN = "remote_token";
    public static final String SP_USER_INFO = "userInfo";
    public static final String SP_ZN_USER_INFO = "dorvivo_user_info";
    public static final String SP_LOG_CONTROL = "BwLogController";
    public static final String LANGUAGE = "language";
    public static final String LOG_WRITE = "logWrite";
    public static final String LOG_PRINT = "logPrint";
    public static final String APP_MD5 = "apkMD5";
    public static final String APP_VERSION_CODE = "appVersionCode";
    public static final String APP_ID = "appId";
    public static final String SERVER_APP_UPDATE_CHECK = "check_update_path";
    public static final String USER_LOGIN_PHONE = "userLoginPhone";
    public static final String USER_PHONE = "userTel";
    public static final String USER_PWD = "userPwd";
    public static final String SP_SERVER_INFO = "server_info";
    public static final String SERVER_HOST = "host";
    public static final String SERVER_PORT = "port";
    /**
     * The four GUIDE_ flags that follow belong with this group name.
     */
    public static final String SP_FUNCTION_GUIDE = "bwFunctionGuide";
    public static final String GUIDE_SORT_FLAG = "sort";
    public static final String GUIDE_FILTER_FLAG = "deviceFilter";
    public static final String GUIDE_QUICK_SET_FLAG = "quickSetting";
    public static final String GUIDE_VOICE_FLAG = "voice";
    /**
     * QUICK_CAMERA_ID and QUICK_DOOR_LOCK_ID are the keys kept under this group.
     */
    public static final String SP_QUICK_DEVICE_INFO = "bwQuickDeviceInfo";
    public static final String QUICK_CAMERA_ID = "cameraDeviceId";
    public static final String QUICK_DOOR_LOCK_ID = "doorLockDeviceId";
    public static final String SP_BIOMETRIC_SUPPORT = "bwBiometricSupport";
}
