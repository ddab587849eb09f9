/*
 * Keeps one static IWXAPI and uses it to start WeChat authorization. registerApp must run before
 * the other methods, because they all use sWxApi. It also re-registers the app id whenever the
 * matching system broadcast arrives. requestAuthor installs a one-shot listener on
 * WxCodeObservable and then sends a SendAuth request. The returned code goes to the caller, and
 * the observable is released.
 */
package com.dorvivo.thirdlogin.wechat;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.dorvivo.wxapi.WxCodeObservable;

public class WeChatHelper {
    private static IWXAPI sWxApi;
    public interface CodeListener{
        void onGetCode(String code);
    }
    public static void registerApp(Application app, String appID) {
        sWxApi = WXAPIFactory.createWXAPI(app,appID,true);
        sWxApi.registerApp(appID);
        // This receiver is registered on the Application and is never unregistered, so it lasts as
        // long as the process.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 将该app注册到微信
                sWxApi.registerApp(appID);
            }
        },new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }
    public static IWXAPI getWxApi(){
        return sWxApi;
    }

    /**
     * 是否安装了微信
     */
    public static boolean isWxInstalled(){
        return sWxApi.isWXAppInstalled();
    }

    public static void requestAuthor(final CodeListener codeListener) {
        WxCodeObservable.getInstance().setCodeListener(new WxCodeObservable.CodeListener() {
            @Override
            public void onGetCode(String code) {
                if (codeListener != null) {
                    codeListener.onGetCode(code);
                }
                // Release runs after each delivered code, even when codeListener is null, so one
                // request handles one code.
                WxCodeObservable.getInstance().release();
            }
        });
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        sWxApi.sendReq(req);
    }
}
