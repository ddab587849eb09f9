/*
 * Base activity that turns connection, push-message and device-alarm reports from the SDK into
 * on-screen feedback, and supplies a shared progress dialog and forced-logout flow. onCreate
 * registers connection-status, message-report, camera and cat-eye listeners, and onDestroy removes
 * them using the same keys and field references. Most reports are handled only by an instance
 * whose class matches the activity on top of the stack, and each one switches to the main thread
 * before touching views. The disconnect banner, the progress dialog with its show timestamp, and
 * the logout tip dialog are per-instance state shared by these paths. Subclasses customise
 * behaviour through the protected hooks and needDealNoNetworkUi.
 */
package com.fentezo.uilibs.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.aries.ui.util.StatusBarUtil;
import com.aries.ui.widget.alert.UIAlertDialog;
import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.bwconnection.BwConnectionStatusListener;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.functionmodule.camera.listener.IMotionAlarmOccurListener;
import com.fentezo.baselib.functionmodule.cateye.CatEyeModule;
import com.fentezo.baselib.functionmodule.cateye.listener.IAlarmOccurListener;
import com.fentezo.baselib.functionmodule.cateye.listener.ICallInListener;
import com.fentezo.baselib.functionmodule.device.listener.IDLEditListener;
import com.fentezo.baselib.functionmodule.device.messagebean.DLPwdType;
import com.fentezo.baselib.message.IReportListener;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.DoorUserIDEditDialog;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.FontHelper;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.utils.TopPopHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理SDK中模块的各种汇报消息
 */
public abstract class BaseReportActivity extends BaseLanguageActivity {
    /**
     * Shortest time in milliseconds the progress dialog stays visible once shown; dismissProgress
     * delays a dismissal that would come sooner.
     */
    private static final int MIN_SHOW_INTERVAL = 500;
    /**
     * Window decor view, used as the parent of the disconnect banner so the banner overlays the
     * whole window rather than a subclass layout.
     */
    private ViewGroup root;
    /**
     * 无网络时，在顶部显示的view
     */
    private View disconnectView;
    /**
     * One progress dialog per activity, created lazily by getProgressDialog and reused for every
     * later message.
     */
    private UIProgressDialog progressDialog;
    /**
     * Kept as a field only for the forced-logout dialog, so that onDestroy can dismiss it.
     */
    private UIAlertDialog tipDialog;
    /**
     * Main-looper handler that runs delayed progress dismissals; onDestroy clears its queue and
     * sets it to null.
     */
    private Handler uiHandler;
    /**
     * Uptime in milliseconds of the last loadProgress; 0 until the dialog has been shown once.
     */
    private long showProgressTimestamp = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken from the window before the superclass onCreate runs, so it is already set for any
        // view work that follows.
        root = (ViewGroup) getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        uiHandler = new Handler(Looper.getMainLooper());
        // Keyed by this.toString(), which onDestroy passes back to remove exactly this instance's
        // listener.
        BwSDK.getBwConnection().addStatusListener(this.toString(), new BwConnectionStatusListener() {
            @Override
            public void onConnected() {
                super.onConnected();
                onServerConnect();
            }

            @Override
            public void onDisconnected() {
                super.onDisconnected();
                onServerDisconnected();
            }

            @Override
            protected void onReLoginServer() {
                super.onReLoginServer();
                onReLoginServerSuccess();
            }

            @Override
            protected void onReLoginGatewayFailed(String failedMsg) {
                super.onReLoginGatewayFailed(failedMsg);
                dealReLoginGwFailed(failedMsg);
            }

            @Override
            protected void onReLoginGateway(String gwId) {
                super.onReLoginGateway(gwId);
                onReLoginGatewaySuccess(gwId);
            }

            @Override
            protected void onReLoginServerFailed(String failedMsg) {
                super.onReLoginServerFailed(failedMsg);
                // A failed server re-login goes straight to the full forced-logout flow with the
                // generic server message.
                forceLogout(getString(R.string.force_logout_by_server));
            }
        });
        //设置消息监听
        BwSDK.getBwConnection().addMsgReportListener(toString(), new IReportListener() {
            @Override
            public void onMessageReport(String module, String event, int code, String jsonData) {
                onMsgReport(module, event, code, jsonData);
            }
        });
        //摄像机监听
        CameraModule.getInstance().addMotionAlarmReportListener(cameraMotionListener);
        //猫眼监听
        CatEyeModule.getInstance().addDoorbellRingListener(callInListener);
        //猫眼告警监听
        CatEyeModule.getInstance().addAlarmOccurListener(catEyeAlarmOccurListener);
    }

    /**
     * 处理当前网络与SDK的连接状态
     */
    private void checkNetwork() {
        // Called from onResume only when needDealNoNetworkUi is true, so the banner reflects the
        // connection state each time the screen comes back.
        LogHelper.d("检查当前连接状态");
        // After forceLogout has set this flag, no banner is shown and no reconnect is attempted on
        // any later resume.
        if (Config.getInstance().isForceLogout()) {
            LogHelper.d("用户已被强制退出");
            return;
        }
        if (!BwSDK.getBwConnection().isConnected()) {
            LogHelper.d("连接已断开");
            showDisconnect();
            //尝试重连
            BwSDK.getBwConnection().reConnect();
        } else {
            LogHelper.d("连接正常");
            // The banner may never have been inflated; removeView on a view that is not a child
            // does nothing.
            if (disconnectView != null) {
                root.removeView(disconnectView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needDealNoNetworkUi()) {
            checkNetwork();
        }
    }

    /**
     * Server连接断开回调
     */
    protected void onServerDisconnected() {
        // Hook from the status listener; the view work is posted with runOnUiThread, which runs at
        // once when already on the main thread.
        if (needDealNoNetworkUi()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDisconnect();
                }
            });
        }
    }

    /**
     * 显示当前Server连接已断开
     */
    private void showDisconnect() {
        // Inflated once and reused; the close button only detaches it, so a later disconnect shows
        // the same view again.
        if (disconnectView == null) {
            LogHelper.d("创建'连接断开'弹窗");
            disconnectView = LayoutInflater.from(this).inflate(R.layout.layout_pop_disconnect, root, false);
            ImageView ivClose = disconnectView.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogHelper.d("点击移除'断开连接'弹窗");
                    root.removeView(disconnectView);
                }
            });
        }
        // A parent means the banner is already in the decor view, and adding it twice would throw.
        if (disconnectView.getParent() != null) {
            LogHelper.d("'连接断开'弹窗已显示");
            return;
        }
        LogHelper.d("弹出'连接断开'弹窗");
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        // Top padding equal to the status bar height keeps the banner content below the status
        // bar.
        disconnectView.setPadding(0, statusBarHeight, 0, 0);
        // Banner height is status bar plus toolbar; for example a 72 px status bar and a 168 px
        // toolbar give 240 px, and the animation then slides from -240 to 0 over 500 ms.
        int topHeight = statusBarHeight + getResources().getDimensionPixelOffset(R.dimen.bw_toolbar_height);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, topHeight);
        root.addView(disconnectView, params);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(disconnectView, "translationY", -topHeight, 0f);
        translationY.setDuration(500);
        translationY.start();
    }

    /**
     * Server连接创建回调
     */
    protected void onServerConnect() {
        // Unlike onServerDisconnected, this runs whatever needDealNoNetworkUi returns, so a banner
        // is always removed once the link is back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (disconnectView != null) {
                    LogHelper.d("连接已建立，移除'连接断开'弹窗");
                    root.removeView(disconnectView);
                } else {
                    LogHelper.d("连接已建立，'连接断开'弹窗未创建，不处理");
                }
            }
        });
    }

    /**
     * Dispatch order matters: the undefined lock-ID event is matched on its event name alone
     * before any module is checked, and force_logout is accepted from two modules with the same
     * handling.
     */
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        if ("undef_DL_id".equals(event)) {
            dealForUnDefDoorLockId(jsonData);
        } else if ("app_common".equals(module) &&
                "force_logout".equals(event)) {
            //强制退出登录
            dealForLogout(jsonData, code);
        } else if ("user_mgmt".equals(module) &&
                "force_logout".equals(event)) {
            //强制退出登录
            dealForLogout(jsonData, code);
        } else if ("msg_mgmt".equals(module) &&
                "msg_report".equals(event)) {
            // Screens that opt out of network UI also get no push pop-ups for message reports.
            if (!needDealNoNetworkUi()) {
                return;
            }
            //消息汇报
            //防止重复处理
            Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
            if (topActivity == null) {
                return;
            }
            String className = topActivity.getClass().getName();
            // Only an instance whose class matches the top activity shows the pop-up, so screens
            // lower in the stack stay silent.
            if (className.equals(getClass().getName())) {
                //当前Activity处于栈顶，处理消息
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    // getJSONObject throws when "message" or "record" is missing; the catch below
                    // then logs it and no pop-up appears.
                    JSONObject message = jsonObject.getJSONObject("message");
                    JSONObject record = message.getJSONObject("record");
                    // Unknown or missing types give an empty title and the default orange
                    // background through the two lookups below.
                    String type = message.optString("type");
                    String tipTitle = getTitleByType(type);
                    int color = getColorByType(type);
                    String tip = record.optString("msg");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showPopTip(tipTitle, color, tip);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理通道汇报未定义门锁用户ID
     */
    private void dealForUnDefDoorLockId(String jsonData) {
        // Same top-of-stack class check as the message pop-up, but needDealNoNetworkUi is not
        // consulted, so every screen can show this dialog.
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        String className = topActivity.getClass().getName();
        if (className.equals(getClass().getName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showEditUnDefDoorLockIdTip(jsonData);
                }
            });
        }
    }

    /**
     * 显示编辑未定义ID名称的dialog
     */
    private void showEditUnDefDoorLockIdTip(String data) {
        try {
            JSONObject message = new JSONObject(data);
            JSONObject device = message.optJSONObject("device");
            if (device == null) {
                return;
            }
            // optInt yields 0 for missing fields, so a report without device_id looks up device 0
            // and normally stops at the null check below.
            int deviceId = device.optInt("device_id");
            int DLId = device.optInt("DL_id");
            int type = device.optInt("type");
            // The first lookup guards the second; an unknown device shows no dialog.
            if (BwSDK.getDeviceModule().queryDevice(deviceId) == null) {
                return;
            }
            String devName = BwSDK.getDeviceModule().queryDevice(deviceId).getDeviceName();
            String typeStr = "";
            //未知类型时默认密码
            DLPwdType dlPwdType = DLPwdType.PASSWORD;
            if (type == 1) {
                typeStr = "密码";
                dlPwdType = DLPwdType.PASSWORD;
            } else if (type == 2) {
                typeStr = "指纹";
                dlPwdType = DLPwdType.FINGERPRINT;
            } else if (type == 4) {
                typeStr = "IC卡";
                dlPwdType = DLPwdType.IC_CARD;
            }
            DoorUserIDEditDialog editDialog = PopViewHelper.getDoorUserIDEditDialog(this);
            editDialog.setTitle(getString(R.string.tip));
            editDialog.setTip("检测到陌生门锁用户ID,是否对其名称进行修改?");
            editDialog.setInfo(devName + "-用户类型:" + typeStr + "-ID:" + DLId);
            editDialog.setEditHint("名称");
            editDialog.setOnNegativeClick(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Captured in a final copy because the anonymous click listener can only read
            // effectively final locals.
            DLPwdType finalDlPwdType = dlPwdType;
            editDialog.setOnPositiveClick(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Input is trimmed first, so "  Alice  " is saved as "Alice" (5 chars);
                    // returning without dismiss keeps the dialog open for correction.
                    String editStr = editDialog.getEditStr().trim();
                    if (TextUtils.isEmpty(editStr)) {
                        ToastUtil.getInstance().showToast(BaseReportActivity.this, "不能为空");
                        return;
                    }
                    // Limit is checked on the trimmed text: 12 characters pass, 13 are rejected
                    // with a toast.
                    if (editStr.length() > 12) {
                        ToastUtil.getInstance().showToast(BaseReportActivity.this, "长度不超过12");
                        return;
                    }
                    dialog.dismiss();
                    doDoorLockEdit(deviceId, DLId, finalDlPwdType, editStr);
                }
            });
            editDialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改门锁未定义ID
     */
    protected void doDoorLockEdit(int deviceId, int dlId, DLPwdType pwdType, String editStr) {
        // Shows the "editing" progress before the SDK request so that dismissProgress in the
        // callbacks finds a showing dialog and a fresh timestamp.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadProgress("编辑中");
            }
        });
        BwSDK.getDeviceModule().editDoorLockId(deviceId, dlId, pwdType, editStr, new IDLEditListener() {
            @Override
            public void onEditSuccess() {
                // The success hook runs right away, without waiting for the progress dialog's
                // minimum display time to end.
                dismissProgress(null);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onDoorLockIdEditSuccess(deviceId, dlId, pwdType, editStr);
                    }
                });
            }

            @Override
            public void onFailed(String failedMsg) {
                // The failure toast is chained to the dismiss listener, so it appears only after
                // the progress dialog has actually closed, at least 500 ms after it appeared.
                dismissProgress(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showToast(failedMsg);
                    }
                });
            }

            @Override
            public void onTimeout(String msg) {
                dismissProgress(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showToast("响应超时");
                    }
                });
            }
        });
    }

    /**
     * Empty hook that subclasses override to refresh their UI after a lock user ID has been
     * renamed; called on the main thread.
     */
    protected void onDoorLockIdEditSuccess(int deviceId, int dlId, DLPwdType type, String editStr) {
    }

    /**
     * 获取弹窗
     */
    public UIProgressDialog getProgressDialog(String msg) {
        // Builder settings apply only on first creation; later calls just replace the message
        // text, and the dialog cannot be cancelled by back or outside touch.
        if (progressDialog == null) {
            progressDialog = new UIProgressDialog.WeBoBuilder(this)
                    .setBackgroundColor(Color.WHITE)
                    .setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
                    .setCancelable(false)
                    .setIndeterminateDrawable(R.drawable.dialog_loading)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(msg)
                    .setMinHeight(SizeUtils.dp2px(this, 30))
                    .create();
            TextView message = progressDialog.getMessage();
            // Text style and font are applied once, on the message view of the newly created
            // dialog.
            TextViewCompat.setTextAppearance(message, R.style.BwTextStyle_MainText);
            FontHelper.setFont(this, message);
        } else {
            progressDialog.getMessage().setText(msg);
        }
        return progressDialog;
    }

    /**
     * 显示弹窗
     */
    public void loadProgress(String msg) {
        // Timestamp is taken after show() on the main thread, so dismissProgress measures from
        // when the dialog actually appeared.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getProgressDialog(msg).show();
                showProgressTimestamp = SystemClock.uptimeMillis();
            }
        });
    }

    /**
     * 弹窗消失
     */
    public void dismissProgress(DialogInterface.OnDismissListener dismissListener) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing or already hidden dialog still fires the listener immediately, with
                // null or the dialog, so callers' follow-up actions such as toasts always run.
                if (progressDialog != null) {
                    if (!progressDialog.isShowing()) {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(progressDialog);
                        }
                        return;
                    }
                    // Replaces any earlier listener, so only the latest caller's follow-up runs
                    // when the dialog closes.
                    progressDialog.setOnDismissListener(dismissListener);
                    long currentTimestamp = SystemClock.uptimeMillis();
                    long interval = currentTimestamp - showProgressTimestamp;
                    // Example: shown at uptime 1000 and dismissed at 1200 gives an interval of
                    // 200, so the dismiss is posted 300 ms later; at 1600 it closes at once.
                    if (interval < MIN_SHOW_INTERVAL) {
                        //显示时最短显示500毫秒
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, MIN_SHOW_INTERVAL - interval);
                    } else {
                        progressDialog.dismiss();
                    }
                } else {
                    if (dismissListener != null) {
                        dismissListener.onDismiss(null);
                    }
                }
            }
        });
    }

    /**
     * 弹出提示
     */
    public void showToast(String msg) {
        // Can be called from SDK callback threads because the toast is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getInstance().showToast(BaseReportActivity.this, msg);
            }
        });
    }

    /***********************************************************************摄像机报警回调相关***********************************************************************/
    private IMotionAlarmOccurListener cameraMotionListener = new IMotionAlarmOccurListener() {
        /**
         * 移动侦测汇报
         */
        @Override
        public void onMotionAlarmOccur(String cameraName) {
            onCameraMotionAlarm(cameraName);
        }
    };

    /**
     * Checks a top activity exists and network UI is enabled, then shows a red pop-up only on the
     * instance whose class matches the top one.
     */
    private void onCameraMotionAlarm(String cameraName) {
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        if (!needDealNoNetworkUi()) {
            return;
        }
        String className = topActivity.getClass().getName();
        if (className.equals(getClass().getName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int color = getResources().getColor(R.color.red);
                    showPopTip(cameraName, color, "摄像机发生移动侦测报警！");
                }
            });
        }
    }

    /***********************************************************************猫眼来电回调相关***********************************************************************/
    private ICallInListener callInListener = new ICallInListener() {
        @Override
        public void onCallIn(String cateyeName, String sessionId) {
            onCatEyeDoorbellRing(cateyeName, sessionId);
        }
    };

    /**
     * 猫眼门铃响回调
     */
    protected void onCatEyeDoorbellRing(String cateyeName, String sessionId) {
        // Implicit action intent. Every live instance hears the ring; only the one on top starts
        // the call screen, so it opens once, over the current screen.
        Intent intent = new Intent("com.smartlifev30.cateye.intent.incall");
        // The cat-eye name is passed as "uid" together with the session ID for the call screen to
        // use.
        intent.putExtra("uid", cateyeName);
        intent.putExtra("sessionId", sessionId);
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        // Compares the instance itself, not the class name as the other handlers do, so only the
        // exact top activity starts the call screen.
        if (topActivity == this) {
            topActivity.startActivity(intent);
        }
    }

    /***********************************************************************猫眼报警回调相关***********************************************************************/
    private IAlarmOccurListener catEyeAlarmOccurListener = new IAlarmOccurListener() {
        @Override
        public void onAlarmOccur(String cateyeName) {
            onCatEyeAlarmOccur(cateyeName);
        }
    };

    /**
     * Same guards as the camera alarm, with an orange pop-up instead of a red one.
     */
    private void onCatEyeAlarmOccur(String cateyeName) {
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        if (!needDealNoNetworkUi()) {
            return;
        }
        String className = topActivity.getClass().getName();
        if (className.equals(getClass().getName())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int color = getResources().getColor(R.color.orange);
                    showPopTip(cateyeName, color, "猫眼发生人体侦测报警！");
                }
            });
        }
    }

    /**
     * Returns the report's "device" object only when its device_id equals deviceId; a missing
     * device, another ID or invalid JSON give null. Since optInt defaults to 0, asking for device
     * 0 matches a device object without device_id.
     */
    protected JSONObject getNeedDeviceReport(String jsonData, int deviceId) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONObject device = jsonObject.optJSONObject("device");
            if (device == null) {
                return null;
            }
            int reportDeviceId = device.optInt("device_id");
            if (deviceId == reportDeviceId) {
                return device;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the message type to its title string; any other type gives an empty title.
     */
    private String getTitleByType(String type) {
        switch (type) {
            case "alarm_record":
                return getString(R.string.msg_alarm);
            case "door_record":
                return getString(R.string.msg_doorlock);
            case "event_record":
                return getString(R.string.msg_event);
            case "cat_eye":
                return getString(R.string.msg_cat_eye);
        }
        return "";
    }

    /**
     * Alarm records are red and event records blue; door-lock, cat-eye and all unknown types fall
     * back to orange.
     */
    private int getColorByType(String type) {
        switch (type) {
            case "alarm_record":
                return getResources().getColor(R.color.red);
            case "door_record":
                return getResources().getColor(R.color.orange);
            case "event_record":
                return getResources().getColor(R.color.blue);
            case "cat_eye":
                return getResources().getColor(R.color.orange);
        }
        return getResources().getColor(R.color.orange);
    }

    /**
     * 是否需要处理无网络ui
     *
     * @return true-处理，false-不处理
     */
    protected boolean needDealNoNetworkUi() {
        return true;
    }

    /**
     * 显示弹出窗口
     */
    private void showPopTip(String title, int color, String tip) {
        // The pop-up is created and added by the helper; the close button below lets the user
        // remove it early.
        View view = TopPopHelper.addViewAutoDismiss(this, R.layout.layout_pop_push);
        ConstraintLayout clContainer = view.findViewById(R.id.cl_container);
        clContainer.setBackgroundColor(color);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(title);
        TextView tvTip = view.findViewById(R.id.tv_tip);
        tvTip.setText(tip);
        final ImageView ivColose = view.findViewById(R.id.iv_close);
        ivColose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopPopHelper.removeView(BaseReportActivity.this, view);
            }
        });
    }

    /**
     * 处理服务器通知退出
     */
    private void dealForLogout(String jsonData, int code) {
        // Each known reason code gets its own message; any other code logs the raw report and uses
        // a generic server message.
        String logoutMsg;
        //按退出原因码选择提示语
        if (code == 1073750278) {
            logoutMsg = getString(R.string.force_logout_by_server);
        } else if (code == 101) {
            logoutMsg = getString(R.string.force_logout_for_del);
        } else if (code == 105) {
            logoutMsg = getString(R.string.force_logout_for_update);
        } else if (code == 106) {
            logoutMsg = getString(R.string.force_logout_gateway_unbind);
        } else {
            LogHelper.d("收到数据：" + jsonData);
            logoutMsg = getString(R.string.force_logout_by_server_other);
        }
        forceLogout(logoutMsg);
    }

    /**
     * 核心逻辑退出，释放资源等操作
     */
    private void forceLogout(String msg) {
        //退出网关登录
        BwSDK.getGatewayModule().logout();
        //清空已经保存的信息
        Config.getInstance().release();
        //设置强制退出标志
        Config.getInstance().setForceLogout(true);
        //释放连接资源后，重连也没有
        BwSDK.getBwConnection().disconnect();
        //弹窗提示
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showForceLogout(msg);
            }
        });
    }

    /**
     * server重连成功
     */
    protected void onReLoginServerSuccess() {

    }

    /**
     * 当前网关重连成功
     */
    protected void onReLoginGatewaySuccess(String gwId) {

    }

    /**
     * 处理重连网关失败
     */
    private void dealReLoginGwFailed(String failedMsg) {
        // Only the instance matching the top activity's class logs out of the gateway and shows
        // the tip, so this runs once per failure.
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity == null) {
            return;
        }
        String className = topActivity.getClass().getName();
        if (className.equals(getClass().getName())) {
            //退出网关登录
            BwSDK.getGatewayModule().logout();
            //弹窗提示
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showForceQuitGwTip(failedMsg);
                }
            });
        }
    }

    /**
     * 显示网关重连失败提示
     */
    private void showForceQuitGwTip(String msg) {
        // Not cancelable by outside touch; the confirm button closes it and moves to the gateway
        // list, which finishes this activity.
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), "网关重连失败：" + msg + "。请尝试重新登录网关！", false);
        Button button = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(R.string.confirm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                toGatewayList();
            }
        });
        tipDialog.show();
    }

    private void toGatewayList() {
        // Implicit action intent resolved by the app that declares it; this screen fades out and
        // finishes.
        Intent intent = new Intent("com.dorvivo.smart_community.intent.gatewaylist");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * 显示强制登出的提示框
     */
    protected void showForceLogout(String msg) {
        // Stored in the field so onDestroy can dismiss it; nothing is shown when the activity is
        // already finishing.
        tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.warnings), msg, false);
        Button button = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(getString(R.string.known));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
                // Finishes every other activity first, so after toLogin finishes this one the
                // login screen is left alone.
                ActivityManager.getInstance().finishExceptTop();
                toLogin();
            }
        });
        if (!isFinishing()) {
            tipDialog.show();
        }
    }

    public void toLogin() {
        // Implicit action intent for the login screen, using the same fade transition and
        // finishing this activity.
        Intent intent = new Intent("com.dorvivo.smart_community.intent.login");
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Pending delayed dismissals are removed with the handler queue, and the dismiss listener
        // is cleared first so no follow-up toast fires during teardown.
        super.onDestroy();
        if (tipDialog != null) {
            tipDialog.dismiss();
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (progressDialog != null) {
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
        // Listener removal mirrors onCreate: module listeners by field reference, connection
        // listeners by the toString() key.
        CatEyeModule.getInstance().removeDoorbellRingListener(callInListener);
        CatEyeModule.getInstance().removeAlarmOccurListener(catEyeAlarmOccurListener);
        CameraModule.getInstance().removeMotionAlarmReportListener(cameraMotionListener);
        BwSDK.getBwConnection().removeMsgReportListener(this.toString());
        BwSDK.getBwConnection().removeStatusListener(this.toString());
    }

    /**
     * Compares class names, so any instance of the same class as the top activity counts as on
     * top; false when nothing is tracked.
     */
    protected boolean currentOnTop() {
        Activity topActivity = ActivityManager.getInstance().getCurrentActivity();
        if (topActivity != null) {
            return getClass().getName().equals(topActivity.getClass().getName());
        }
        return false;
    }

    /**
     * Cancel only closes the dialog; confirm closes it and then calls the listener, which must not
     * be null by then.
     */
    protected void showCancelDialog(final OnCancelAccountListener onCancelAccountListener) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(this, getString(R.string.warnings), "你确定要注销账号吗？\n注销账号后有关账号的信息将被清空", getString(R.string.cancel), getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                onCancelAccountListener.onCancelAccount();
            }
        });
        tipDialog.show();
    }

    /**
     * Callback run after the user confirms account cancellation in showCancelDialog.
     */
    public interface OnCancelAccountListener {
        void onCancelAccount();
    }
}
