/*
 * Fixed HTTPS addresses for the privacy policy, the user agreement, the app version page, the
 * speech parsing service and the infrared library file list, all on one host.
 */
package com.fentezo.baselib.constants;

/**
 * Holds only static constants, so moving to another host means editing each of the five strings.
 */
public class BwUrlConstants {

    /**
     * 隐私政策
     */
    public static final String URL_PRIVACY = "https://pm.vendor.example/app/32/service-agreement/privacy-policy.html";

    /**
     * 用户协议
     */
    public static final String URL_USER_AGREEMENT = "https://pm.vendor.example/app/32/service-agreement/user-agreement.html";

    /**
     * app版本下载信息
     */
    public static final String URL_APP_VERSION_INFO = "https://pm.vendor.example/app/info/version/version-info_android_zh-cn.html";

    /**
     * 语音解析
     */
    public static final String URL_SPEECH_PARSE = "https://pm.vendor.example/nlp/v1/analysis";

    /**
     * 红外库文件列表
     */
    public static final String URL_DT_CMD_FILE_LIST = "https://pm.vendor.example/app/infrared/static/web/dir/dir-page.html";

}
