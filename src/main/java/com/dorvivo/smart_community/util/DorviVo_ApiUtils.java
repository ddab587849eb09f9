/*
 * Holds the endpoint URLs for one remote HTTPS API. Each URL is built when the class loads by
 * joining the protocol, the host and a path, so changing Protocol or RealmName retargets every
 * endpoint at once.
 */
package com.dorvivo.smart_community.util;

public final class DorviVo_ApiUtils {
    public static final String Protocol = "https://";//协议
    public static final String RealmName = "open.ys7.com";
    /**
     * 获取设备列表
     */
    public static final String GetEZVIZ_DeviceList = Protocol+RealmName+"/api/lapp/device/list";

    /**
     * 获取AccessToken
     */
    public static final String GetEZVIZ_Token = Protocol+RealmName+"/api/lapp/token/get";

    /**
     * 获取摄像头列表
     */
    public static final String GetEZVIZ_CameraList = Protocol+RealmName+"/api/lapp/camera/list";

    /**
     * 获取直播地址
     */
    public static final String GetEZVIZ_LiveAddress = Protocol+RealmName+"/api/lapp/v2/live/address/get";
}
