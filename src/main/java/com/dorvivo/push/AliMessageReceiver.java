/*
 * Handles push callbacks from the Alibaba Cloud push SDK. Most callbacks only log.
 * onNotificationOpened parses the extra map as JSON and, when msgType contains one of four
 * markers, hands the gateway and camera ids to handlePeepholeNotify. That method decides by the
 * foreground activity and the gateway held in Config. On the login screen it ignores the push.
 * From the gateway list it logs in to the push's gateway. When that gateway is already current it
 * opens the video call directly, and otherwise it asks before switching. Before any gateway login
 * it stores the push in OfflinePushData, marked with setHasDeal(true).
 */
package com.dorvivo.push;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.ams.common.logger.AmsLogger;
import com.alibaba.sdk.android.push.MessageReceiver;
import com.alibaba.sdk.android.push.notification.CPushMessage;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.dorvivo.R;
import com.dorvivo.product.cateye.control.VideoCallActivity;
import com.dorvivo.smart_community.ui.ZN_GatewayListActivity;
import com.dorvivo.smart_community.ui.ZN_LoginActivity;
import com.dorvivo.smart_community.ui.ZN_MainActivity;

import java.util.Map;

import org.json.JSONObject;

/**
 *  阿里云推送 ： 消息接收类
 */

public class AliMessageReceiver extends MessageReceiver {
    // 消息接收部分的LOG_TAG
    public static final String REC_TAG = "receiver";

    public static final String TAG ="AliMessageReceiver";

    static AmsLogger logger = AmsLogger.getLogger("MPS:MessageReceiver");
    ALiMessageNotification aLiMessageNotification = new ALiMessageNotification();

    @Override
    public void onNotification(Context context, String title, String summary, Map<String, String> extraMap) {
        Log.e("MyMessageReceiver", "Receive notification, title: " + title + ", summary: " + summary + ", extraMap: " + extraMap);
    }

    @Override
    public void onMessage(Context context, CPushMessage cPushMessage) {
        Log.e("MyMessageReceiver", "onMessage, messageId: " + cPushMessage.getMessageId() + ", title: " + cPushMessage.getTitle() + ", content:" + cPushMessage.getContent());
    }

    @Override
    public void onNotificationOpened(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationOpened, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
        Log.d(TAG,"onNotificationOpened");
        Log.d(TAG,"标题:"+title+";  内容:"+summary+";  extra:"+extraMap);

        // TextUtils.isEmpty covers both null and an empty string, so such notifications stop after
        // logging.
        if(!TextUtils.isEmpty(extraMap))
        {
            try {
                JSONObject object = new JSONObject(extraMap);
                // optString returns an empty string for a missing key, so these values are never
                // null, but they may be empty and still reach handlePeepholeNotify.
                String gatewayMac = object.optString("gatewaySn");
                String catEyeMac = object.optString("devid");
                String msgType = object.optString("msgType");
                // Case-sensitive substring test: a msgType such as CatEyeAlarm matches through
                // Cat, while CAT or peephole match none of the four markers.
                if(msgType.contains("猫眼") || msgType.contains("Cat") ||msgType.contains("cat") || msgType.contains("Peephole"))
                {
                    handlePeepholeNotify(context,gatewayMac,catEyeMac);
                }
            } catch (Exception e) {
                // The try also covers handlePeepholeNotify, so anything it throws synchronously is
                // printed here and the callback returns.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNotificationClickedWithNoAction(Context context, String title, String summary, String extraMap) {
        Log.e("MyMessageReceiver", "onNotificationClickedWithNoAction, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap);
    }

    @Override
    protected void onNotificationReceivedInApp(Context context, String title, String summary, Map<String, String> extraMap, int openType, String openActivity, String openUrl) {
        Log.e("MyMessageReceiver", "onNotificationReceivedInApp, title: " + title + ", summary: " + summary + ", extraMap:" + extraMap + ", openType:" + openType + ", openActivity:" + openActivity + ", openUrl:" + openUrl);
    }

    @Override
    protected void onNotificationRemoved(Context context, String messageId) {
        Log.e("MyMessageReceiver", "onNotificationRemoved");
    }


    private void handlePeepholeNotify(Context context,String gatewayMac,String catEyeMac)
    {
        LogUtils.d("开始处理猫眼消息");
        // Screens are told apart by exact class name, so a subclass of the login or list activity
        // takes a later branch. If neither matches and Config holds no gateway, no branch runs and
        // the push is dropped after the first log line.
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();

        //登录界面不处理
        if(currentActivity.getClass().getName().equals(ZN_LoginActivity.class.getName()))
        {
            LogUtils.d("登录界面，不处理猫眼消息");
        }
        else if(currentActivity.getClass().getName().equals(ZN_GatewayListActivity.class.getName()))
        {
            LogUtils.d("网关列表界面收到猫眼消息，登录网关，进入猫眼");
            // The cast holds because the class name matched exactly above.
            ZN_GatewayListActivity gatewayListActivity = (ZN_GatewayListActivity) currentActivity;
            OfflinePushData.CatEyePush catEyePush = new OfflinePushData.CatEyePush(gatewayMac,catEyeMac);
            // Stored before loginGateway is called, so the push is already in OfflinePushData when
            // the login starts.
            catEyePush.setHasDeal(true);
            OfflinePushData.getInstance().setCatEyePush(catEyePush);
            gatewayListActivity.getPresenter().loginGateway(gatewayMac);
        }
        else if(Config.getInstance().getGatewayInfo() != null)
        {
            // A gatewaySn missing from the extras arrives here as an empty string, so it leads to
            // the switch dialog unless the current gateway's mac is also empty.
            if(Config.getInstance().getGatewayInfo().getGatewayMac().equals(gatewayMac))
            {
                LogUtils.d("已登录网关收到猫眼消息，进入猫眼");
                // No OfflinePushData entry is made on this path. The camera screen is started from
                // the current activity with an empty catEyeUid and the mac from the push.
                Intent intent = new Intent(context, VideoCallActivity.class);
                intent.putExtra("catEyeUid","");
                intent.putExtra("catEyeMac",catEyeMac);
                currentActivity.startActivity(intent);
            }
            else
            {
                LogUtils.d("已登录网关收到猫眼消息，猫眼所在网关与当前网关不一致，弹窗提示");
                // The message text is fixed here, while the title and button labels come from
                // string resources. Only the second listener acts; the first one just dismisses.
                PopViewHelper.getTipDialog(currentActivity,
                        context.getString(R.string.tip),
                        "猫眼消息网关与当前网关不一致，是否切换？",
                        context.getString(R.string.cancel),
                        context.getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The result of backToActivity is cast to the gateway list type.
                                // After that, the same steps as the gateway list branch run for
                                // the push's gateway. The list finishes itself when it opens a
                                // gateway, so without one the screens above the community home
                                // close and a new list opens, where the gateway is picked.
                                ZN_GatewayListActivity gatewayListActivity =
                                        (ZN_GatewayListActivity) ActivityManager
                                                .getInstance().backToActivity(ZN_GatewayListActivity
                                                        .class);
                                // Recorded before the null check, so the push is also in
                                // OfflinePushData when the fallback path opens a fresh gateway
                                // list instead of logging in.
                                OfflinePushData.CatEyePush catEyePush = new OfflinePushData.CatEyePush(gatewayMac , catEyeMac);
                                catEyePush.setHasDeal(true);
                                OfflinePushData.getInstance().setCatEyePush(catEyePush);
                                if (gatewayListActivity != null) {
                                    gatewayListActivity.getPresenter().loginGateway(gatewayMac);
                                } else {
                                    // Nothing calls loginGateway on this path.
                                    Activity home = ActivityManager.getInstance().backToActivity(ZN_MainActivity.class);
                                    home.startActivity(new Intent(home, ZN_GatewayListActivity.class));
                                }

                            }
                        }).show();
            }
        }
    }
}
