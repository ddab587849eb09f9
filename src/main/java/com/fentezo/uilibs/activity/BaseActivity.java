/*
 * Base activity with a shared title bar, one reusable tip dialog, a delayed timeout, input checks
 * and EasyPermissions handling. onCreate sets up the main-thread handler and registers with
 * ActivityManager. setContentView places the layout under the title bar when useBaseTitle is true,
 * then runs initView, initListener and refreshUi. onStart runs refreshUi again each time the
 * activity is returned to. onDestroy calls releaseResources, drops pending timers and the dialog,
 * and unregisters the activity.
 */
package com.fentezo.uilibs.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.widget.TextViewCompat;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.uilibs.R;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.AppKillBySystemHelper;
import com.fentezo.uilibs.utils.InputCheck;
import com.fentezo.uilibs.utils.PopViewHelper;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 界面基类：公共标题栏、提示弹窗、超时计时、输入检查和权限申请。
 * setContentView(int) 依次调用 initView、initListener、refreshUi，回到本界面时再调用 refreshUi；onDestroy 时调用 releaseResources。
 */
public abstract class BaseActivity extends BaseReportActivity implements EasyPermissions.PermissionCallbacks {
    private static final String TAG = "BaseActivity";
    /**
     * addTimer() 的默认超时时间（毫秒）
     */
    private static final long DEFAULT_TIMEOUT = 8000L;
    /**
     * 主线程 Handler，onCreate 到 onDestroy 之间可用
     */
    protected Handler uiHandler;
    /**
     * Title bar views, set only by initTitleBar, so they stay null when useBaseTitle returns
     * false. The add-text and add-icon methods return null in that case.
     */
    private TextView tvTitle;
    private LinearLayout llTitleLeft;
    private LinearLayout llTitleRight;
    /**
     * The last title given to setTitle, kept so that a title set before setContentView appears
     * once the title bar exists.
     */
    private CharSequence titleText;
    /**
     * The single tip dialog, created on first use and reused until onDestroy.
     */
    private UIAlertDialog tipDialog;
    /**
     * False until the first onStart, so the first start does not run refreshUi again after
     * setContentView already did.
     */
    private boolean started;

    /**
     * Both addTimer() and addTimer(int) post this same Runnable, and each call posts it again.
     * removeTimer's removeCallbacks clears all pending posts of it at once.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            dismissProgress(null);
            showToast("响应超时");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addTimer uses this handler without a null check, so timers can be started only between
        // onCreate and onDestroy.
        uiHandler = new Handler(Looper.getMainLooper());
        ActivityManager.getInstance().addActivity(this);
        if (clearFullScreenFlag()) {
            // Subclasses that return false from clearFullScreenFlag keep whatever full-screen flag
            // the window already has.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // 进程被系统回收后直接恢复到本界面时，数据都已丢失，从启动页重新进入
        if (savedInstanceState != null && AppKillBySystemHelper.getInstance().isKillBySystem()) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (intent != null) {
                // NEW_TASK with CLEAR_TASK drops the current task, so the launch page starts a
                // fresh stack. getLaunchIntentForPackage can return null, and the activity
                // finishes either way.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // finish does not stop execution, so a subclass's onCreate code after super.onCreate
            // still runs unless it checks isFinishing.
            finish();
        }
    }

    /**
     * 回到本界面时（再次 onStart）也调用 refreshUi，显示在其它界面所做的修改
     */
    @Override
    protected void onStart() {
        super.onStart();
        // On the first start setContentView has already refreshed. After returning from another
        // activity, started is true and refreshUi runs.
        if (started) {
            refreshUi();
        }
        started = true;
    }

    /**
     * 设置布局后依次调用 initView、initListener、refreshUi。
     * useBaseTitle 为 true 时布局放在公共标题栏下方。
     */
    @Override
    public void setContentView(int layoutResID) {
        if (useBaseTitle()) {
            LayoutInflater inflater = getLayoutInflater();
            View root = inflater.inflate(R.layout.ui_base_activity_title, null);
            FrameLayout content = root.findViewById(R.id.ui_base_content);
            // The subclass layout is inflated into the ui_base_content frame with attachToRoot
            // true, so its own layout params apply inside that frame.
            inflater.inflate(layoutResID, content, true);
            super.setContentView(root);
            // Must come after super.setContentView so findViewById can reach the title views.
            initTitleBar();
        } else {
            super.setContentView(layoutResID);
        }
        // The three hooks run after the views exist, so initView can look up views and refreshUi
        // can fill them.
        initView();
        initListener();
        refreshUi();
    }

    private void initTitleBar() {
        tvTitle = findViewById(R.id.ui_base_title_text);
        llTitleLeft = findViewById(R.id.ui_base_title_left);
        llTitleRight = findViewById(R.id.ui_base_title_right);
        TextViewCompat.setTextAppearance(tvTitle, R.style.BwTextStyle_ToolbarTitle);
        // 在 setContentView 之前设置的标题
        if (titleText != null) {
            tvTitle.setText(titleText);
        }
        TextView tvBack = findViewById(R.id.ui_base_title_back);
        // enableTitleBack is read on each setContentView. A hidden back view uses GONE, so it
        // takes no space in the bar.
        if (enableTitleBack()) {
            tvBack.setVisibility(View.VISIBLE);
            tvBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        } else {
            tvBack.setVisibility(View.GONE);
        }
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void refreshUi();

    /**
     * onDestroy 时释放资源
     */
    protected abstract void releaseResources();

    /**
     * 是否使用公共标题栏
     */
    public boolean useBaseTitle() {
        return true;
    }

    /**
     * 标题栏是否显示返回按钮
     */
    public boolean enableTitleBack() {
        return true;
    }

    /**
     * 是否清除全屏标志（启动页保持全屏时返回 false）
     */
    protected boolean clearFullScreenFlag() {
        return true;
    }

    /***********************************************************************标题栏***********************************************************************/

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is stored even before the bar exists. super.setTitle still updates the
        // activity's own title.
        titleText = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        // getText keeps any styling from the resource and passes it through the CharSequence
        // overload.
        setTitle(getText(titleId));
    }

    /**
     * 标题文字 view，未使用公共标题栏时为 null
     */
    public TextView getTitleTextView() {
        return tvTitle;
    }

    /**
     * 标题栏右侧加“确定”按钮
     */
    public TextView addTitleConfirmIcon(View.OnClickListener onClickListener) {
        return addRightText(getString(R.string.confirm), onClickListener);
    }

    /**
     * 标题栏右侧加“添加”按钮
     */
    public TextView addTitleAddIcon(View.OnClickListener onClickListener) {
        return addRightText("添加", onClickListener);
    }

    /**
     * 标题栏右侧加图标按钮（同一图标再加时替换原来的），未使用公共标题栏时返回 null
     */
    public ImageView addRightIcon(@DrawableRes int icon, View.OnClickListener onClickListener) {
        if (llTitleRight == null) {
            return null;
        }
        // The drawable id doubles as the view tag, so findViewWithTag finds an earlier icon with
        // the same id and removes it before the new one is added.
        llTitleRight.removeView(llTitleRight.findViewWithTag(icon));
        ImageView imageView = new ImageView(this);
        imageView.setTag(icon);
        imageView.setImageResource(icon);
        imageView.setClickable(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.bw_spacing_small);
        imageView.setPadding(padding, padding, padding, padding);
        // Each icon is a square of toolbar height, with small padding on every side.
        int size = getResources().getDimensionPixelSize(R.dimen.bw_toolbar_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        llTitleRight.addView(imageView, params);
        imageView.setOnClickListener(onClickListener);
        return imageView;
    }

    /**
     * 标题栏右侧加文字按钮，未使用公共标题栏时返回 null
     */
    public TextView addRightText(String text, View.OnClickListener onClickListener) {
        return addTitleText(llTitleRight, text, onClickListener);
    }

    /**
     * 标题栏左侧（返回按钮右边）加文字按钮，未使用公共标题栏时返回 null
     */
    public TextView addLeftText(String text, View.OnClickListener onClickListener) {
        return addTitleText(llTitleLeft, text, onClickListener);
    }

    private TextView addTitleText(LinearLayout container, String text, View.OnClickListener onClickListener) {
        if (container == null) {
            return null;
        }
        TextView textView = new TextView(this);
        textView.setText(text);
        // The size is read in pixels from a dimension, and COMPLEX_UNIT_PX keeps it from being
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bw_text_size_title_sub));
        textView.setTextColor(getResources().getColor(R.color.bw_title_text));
        textView.setGravity(Gravity.CENTER);
        textView.setClickable(true);
        int padding = getResources().getDimensionPixelSize(R.dimen.bw_spacing_small);
        textView.setPadding(padding, 0, padding, 0);
        // Full-height text with centered gravity keeps the touch target as tall as the bar.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.setMarginStart(getResources().getDimensionPixelOffset(R.dimen.bw_margin_start_title_sub_text));
        container.addView(textView, params);
        textView.setOnClickListener(onClickListener);
        return textView;
    }

    /***********************************************************************进度与提示***********************************************************************/

    public void loadProgress(int resId) {
        loadProgress(getString(resId));
    }

    /**
     * 提示弹窗只有一个，重复调用时替换内容和按钮监听
     */
    protected UIAlertDialog getTipDialog(CharSequence title, CharSequence msg, CharSequence positiveText,
                                         DialogInterface.OnClickListener positiveClickListener) {
        // The first call builds the dialog through PopViewHelper. Later calls only swap the texts
        // and hide the title when it is empty.
        if (tipDialog == null) {
            tipDialog = PopViewHelper.getTipDialog(this, title, msg);
        } else {
            tipDialog.getTitle().setText(title);
            tipDialog.getTitle().setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            tipDialog.getMessage().setText(msg);
        }
        Button positiveBtn = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveBtn.setText(positiveText);
        // The click listener is replaced on every call, so only the latest positiveClickListener
        // runs. It receives the tip dialog and BUTTON_POSITIVE.
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveClickListener.onClick(tipDialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return tipDialog;
    }

    public void showTipDialog(CharSequence title, CharSequence msg, CharSequence positiveText,
                              DialogInterface.OnClickListener positiveClickListener) {
        // runOnUiThread lets background callbacks call this safely on the main thread, and runs at
        // once when already there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 界面关闭后不再弹窗，避免窗口泄漏
                if (isFinishing()) {
                    return;
                }
                getTipDialog(title, msg, positiveText, positiveClickListener).show();
            }
        });
    }

    public void showTipDialog(int titleId, int msgId, int positiveTextId, DialogInterface.OnClickListener positiveClickListener) {
        showTipDialog(getString(titleId), getString(msgId), getString(positiveTextId), positiveClickListener);
    }

    /**
     * 只有“确定”按钮的提示，点击关闭
     */
    public void showTipDialog(CharSequence msg) {
        // The dialog uses the shared tip and confirm strings, and the confirm button only
        // dismisses.
        showTipDialog(getString(R.string.tip), msg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    public void showTipDialog(int msgId) {
        showTipDialog(getString(msgId));
    }

    /**
     * 提示后关闭界面：点击“确定”时关闭
     */
    public void showTipDialogAndFinish(String msg) {
        showTipDialog(getString(R.string.tip), msg, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before finish, so it is closed before the activity goes
                // away.
                dialog.dismiss();
                finish();
            }
        });
    }

    /**
     * 请求失败：进度关闭后弹出原因
     */
    public void onErrorMsg(String msg) {
        // Showing the tip from the dismiss callback keeps the progress dialog and the tip from
        // being on screen together.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showTipDialog(msg);
            }
        });
    }

    public void onRequestTimeout() {
        // The toast waits for the progress dialog to close, the same way onErrorMsg does.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast(getString(R.string.request_timeout));
            }
        });
    }

    public void onNoConnection() {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast(getString(R.string.no_connection));
            }
        });
    }

    /***********************************************************************超时计时***********************************************************************/

    /**
     * 开始默认 8 秒的超时计时，超时后关闭进度并提示“响应超时”
     */
    protected void addTimer() {
        // Fires after 8000 ms unless removeTimer or removeTimerDismissProgress runs first.
        uiHandler.postDelayed(timeoutRunnable, DEFAULT_TIMEOUT);
    }

    /**
     * 开始超时计时
     *
     * @param durationMillis 超时时间（毫秒）
     */
    protected void addTimer(int durationMillis) {
        uiHandler.postDelayed(timeoutRunnable, durationMillis);
    }

    /**
     * durationMillis 毫秒后执行 runnable
     */
    protected void addTimer(int durationMillis, Runnable runnable) {
        // Runnables posted here are also dropped in onDestroy by removeCallbacksAndMessages, or
        // earlier by removeTimer(Runnable) with the same instance.
        uiHandler.postDelayed(runnable, durationMillis);
    }

    /**
     * 取消默认的超时计时
     */
    protected void removeTimer() {
        // The null check lets this be called after onDestroy has cleared the handler.
        if (uiHandler != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
        }
    }

    protected void removeTimer(Runnable runnable) {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(runnable);
        }
    }

    /**
     * 取消超时计时并关闭进度
     */
    protected void removeTimerDismissProgress(DialogInterface.OnDismissListener dismissListener) {
        if (uiHandler != null) {
            // Cancelling before dismissing keeps the timeout from later showing "响应超时" after a
            // normal response.
            uiHandler.removeCallbacks(timeoutRunnable);
        }
        dismissProgress(dismissListener);
    }

    /***********************************************************************输入检查***********************************************************************/

    /**
     * 显示文字，为空时显示“未设置”
     */
    protected void setTextValue(TextView tv, String value) {
        setTextValue(tv, value, "未设置");
    }

    /**
     * 显示文字，为空时显示 defaultValue
     */
    protected void setTextValue(TextView tv, String value, String defaultValue) {
        // TextUtils.isEmpty treats null and "" alike. A value of only spaces is shown as it is.
        tv.setText(TextUtils.isEmpty(value) ? defaultValue : value);
    }

    /**
     * 检查名称输入，合法时把去掉空格的名称显示到 tv
     *
     * @return 是否合法
     */
    protected boolean checkInputToText(TextView tv, String input) {
        // The check sees the input with its spaces, and only the displayed text has them removed.
        // For example, "my room" is checked as given and shown as "myroom".
        if (!checkInputAndToast(input)) {
            return false;
        }
        tv.setText(input.replace(" ", ""));
        return true;
    }

    /**
     * 检查名称输入（不为空、不超过 12 个字符），不合法时提示原因
     *
     * @return 是否合法
     */
    protected boolean checkInputAndToast(String input) {
        // Only EMPTY and OVER_LENGTH are rejected; every other result counts as valid.
        InputCheck.InputError error = InputCheck.checkLength(input);
        switch (error) {
            case EMPTY:
                showToast("不能为空");
                return false;
            case OVER_LENGTH:
                showToast("不能超过" + InputCheck.MAX_LENGTH + "个字符");
                return false;
            default:
                return true;
        }
    }

    /**
     * 检查必填项，为空时提示“请输入xx”
     *
     * @param value 输入内容
     * @param name  输入项名称
     * @return 是否已填写
     */
    protected boolean checkString(String value, String name) {
        if (TextUtils.isEmpty(value)) {
            // A missing field shows the blocking tip dialog rather than a toast.
            showTipDialog("请输入" + name);
            return false;
        }
        return true;
    }

    /**
     * 页面返回的数据是否无效：结果码不是 2000 或没有数据
     */
    protected boolean resultDataInValid(int resultCode, Intent data) {
        // Only result code 2000 with a non-null Intent counts as valid, so RESULT_OK (-1) is
        // treated as invalid.
        return resultCode != 2000 || data == null;
    }

    /**
     * 下标是否在列表范围内
     */
    protected boolean checkIndexValid(List list, int index) {
        // For a list of size 3, indexes 0 to 2 pass. A null list always fails.
        return list != null && index >= 0 && index < list.size();
    }

    protected Activity getActivity() {
        return this;
    }

    /***********************************************************************权限***********************************************************************/

    protected boolean hasPermission(String... perms) {
        return EasyPermissions.hasPermissions(this, perms);
    }

    /**
     * 申请权限，结果回调 afterPermissionGranted / afterPermissionDenied
     *
     * @param requestCode 请求码
     * @param rationale   申请说明
     * @param perms       权限
     */
    protected void requestPermission(int requestCode, String rationale, String... perms) {
        // Results come back through onRequestPermissionsResult, which forwards them to
        // EasyPermissions.
        EasyPermissions.requestPermissions(this, rationale, requestCode, perms);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what makes EasyPermissions call onPermissionsGranted and
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // For a mixed result, EasyPermissions calls both this method and onPermissionsDenied, each
        // with its own part of the list.
        afterPermissionGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // 永久拒绝时引导去设置中开启
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // afterPermissionDenied is not called in this branch. The settings dialog carries the
            // original request code.
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale(String.format("在设置-应用-%1$s-权限中开启所需权限，以正常使用APP的功能。", getString(R.string.app_name)))
                    .setPositiveButton("去设置")
                    .setNegativeButton("取消")
                    .setRequestCode(requestCode)
                    .build()
                    .show();
        } else {
            afterPermissionDenied(requestCode, perms);
        }
    }

    /**
     * 授权成功后
     */
    protected void afterPermissionGranted(int requestCode, List<String> perms) {
        Log.i(TAG, "权限" + perms + "授权成功");
    }

    /**
     * 权限被拒绝（非永久）后
     */
    protected void afterPermissionDenied(int requestCode, List<String> perms) {
        Log.e(TAG, "权限" + perms + "已被拒绝");
    }

    @Override
    protected void onDestroy() {
        // releaseResources runs first, while the handler and the dialog still exist.
        releaseResources();
        if (uiHandler != null) {
            // 丢弃所有未执行的计时
            uiHandler.removeCallbacksAndMessages(null);
            // Setting the handler to null makes the null checks in the removeTimer methods skip it
            // from now on.
            uiHandler = null;
        }
        if (tipDialog != null) {
            // The dialog is dismissed before the window goes away, so it is not leaked.
            tipDialog.dismiss();
            tipDialog = null;
        }
        // The activity is unregistered last, so ActivityManager still tracks it while its
        // resources are released.
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
