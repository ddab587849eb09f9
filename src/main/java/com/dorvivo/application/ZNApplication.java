/*
 * Keeps a static reference to the running application, set in onCreate. Also holds the logged-in
 * phone number and three flags for which post-login loading steps succeeded. onCreate registers
 * activity lifecycle tracking, registers the app with the third-party login helper, and starts the
 * router. reset clears the three flags after logout but keeps phone.
 */
package com.dorvivo.application;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorvivo.thirdlogin.ThirdLoginConstant;
import com.dorvivo.thirdlogin.wechat.WeChatHelper;

/**
 * 应用入口：保存当前登录的手机号和登录后三步加载（房产列表、百微服务器登录、网关列表）的结果。
 */
public class ZNApplication extends Application {
    /**
     * Null until onCreate runs, so getApplication returns null if called earlier.
     */
    private static ZNApplication application;

    /**
     * 当前登录的手机号，登录成功后设置
     */
    public String phone;
    /**
     * 房产列表是否获取成功
     */
    public boolean getHouseListSuccess;
    /**
     * 是否已登录到百微服务器
     */
    public boolean loginToFentezoSuccess;
    /**
     * 网关列表是否获取成功
     */
    public boolean getGatewayListSuccess;

    public static ZNApplication getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the registrations below, so getApplication works from this point on.
        application = this;
        // 记录界面生命周期，界面销毁时从 ActivityManager 中移除
        registerActivityLifecycleCallbacks(new BwActivityLifecycleCallback());
        // 将应用注册到微信
        WeChatHelper.registerApp(this, ThirdLoginConstant.WE_CHAT_APP_ID);
        // 路由（设置页跳转场景、定时、联动、防区管理）
        ARouter.init(this);
    }

    /**
     * 退出登录后清除加载结果，下次登录重新加载。phone 保留，调用方随后用它清除本地用户
     */
    public void reset() {
        getHouseListSuccess = false;
        loginToFentezoSuccess = false;
        getGatewayListSuccess = false;
    }
}
