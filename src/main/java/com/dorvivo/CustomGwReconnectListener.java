/*
 * Receives gateway connection events. Disconnect and reconnect only write a log line. On a failed
 * reconnect, a BaseReportActivity on top makes the listener return at once and leave logout and
 * the dialog to that screen. Otherwise the listener logs out of the gateway itself and shows a
 * toast through the application context, since no suitable screen is showing.
 */
package com.dorvivo;

import android.app.Activity;

import com.dorvivo.application.ZNApplication;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.bwconnection.GwReconnectListener;
import com.fentezo.uilibs.activity.BaseReportActivity;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.ToastUtil;

/**
 * 网关断线重连结果。重连失败时，栈顶若是 BaseReportActivity，由它退出网关登录、弹窗并回到网关列表；
 * 没有这样的界面时（应用在后台、界面都已关闭）在这里退出网关登录并提示用户。
 */
public class CustomGwReconnectListener extends GwReconnectListener {

    @Override
    public void onGwDisconnected(String gwMac) {
        LogHelper.d("网关连接断开，正在重连：" + gwMac);
    }

    @Override
    public void onGwReconnected(String gwMac) {
        LogHelper.d("网关重连成功：" + gwMac);
    }

    @Override
    public void onGwReconnectFailed(String gwMac, String errMsg) {
        LogHelper.d("网关重连失败：" + gwMac + "，" + errMsg);
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity instanceof BaseReportActivity) {
            // 界面自己处理（dealReLoginGwFailed），避免重复弹窗
            return;
        }
        BwSDK.getGatewayModule().logout();
        ToastUtil.getInstance().showToast(ZNApplication.getApplication(),
                "网关重连失败：" + errMsg + "。请重新登录网关！");
    }
}
