package com.dorvivo.thirdlogin;

/**
 * 第三方登录申请的AppId
 */
public class ThirdLoginConstant {
    //腾讯 登录的 AppId
    public static final String TENCENT_APP_ID = "";

    //微信 登录的 AppId
    public static final String WE_CHAT_APP_ID = "";

    //支付宝 的 AppId
    public static final String ALIPAY_APP_ID = "";
}
