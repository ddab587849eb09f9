/*
 * Wraps the Tencent SDK's QQ login in two pieces of static state: one lazily created Tencent
 * instance and the listener from the latest login request. requestAuthor starts a login only when
 * no valid session exists, and it stores the caller's callback. The host activity must pass its
 * activity results to handleQQCallback, which hands them to that stored listener. release clears
 * both fields, logging out a valid session first. Callers subclass QQLoginCallBack and receive
 * just the openid.
 */
package com.dorvivo.thirdlogin.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fentezo.baselib.LogHelper;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQHelper {
    private static Tencent sTencent;
    private static IUiListener iUiListener;

    public static void release(Context context) {
        iUiListener = null;
        if(sTencent != null) {
            if(sTencent.isSessionValid()) {
                sTencent.logout(context);
            }
            sTencent = null;
        }
    }
    /**
     * The instance is created once from the application context, so later calls reuse it even from
     * a different activity.
     */
    public static Tencent getTencentInstance(Activity activity) {
        if(sTencent == null)
            sTencent = Tencent.createInstance("",activity.getApplicationContext());
        return sTencent;
    }
    public static void requestAuthor(Activity activity, QQLoginCallBack iUiListener) {
        Tencent tencent = getTencentInstance(activity);
        // With a valid session nothing happens, and the callback is never invoked.
        if(!tencent.isSessionValid()){
            QQHelper.iUiListener = iUiListener;
            tencent.login(activity, "all",iUiListener);
        }
    }
    public static void handleQQCallback(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode ,data,iUiListener);
    }
    public static abstract class QQLoginCallBack implements IUiListener {
        @Override
        public void onComplete(Object o) {
            if(o == null){
                LogHelper.d("QQ第三方登录返回-"+o);
                return;
            }
            // The cast expects the SDK to pass a JSONObject. An empty object ends here silently.
            JSONObject jsonResponse = (JSONObject) o;
            LogHelper.d("QQ第三方登录返回-"+jsonResponse.toString());
            if(jsonResponse.length() == 0){
                return;
            }
            // optString returns an empty string when the response has no openid key.
            onSuccess(jsonResponse.optString("openid"));
        }

        protected abstract void onSuccess(String openId);

        @Override
        public void onError(UiError uiError) {
            if(uiError != null){
                LogHelper.d("QQ第三方登录返回-"+uiError.errorDetail);
            }
        }

        @Override
        public void onCancel() {
            LogHelper.d("QQ第三方登录返回-onCancel");
        }
    }

}
