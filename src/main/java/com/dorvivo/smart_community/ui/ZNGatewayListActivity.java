/*
 * Lists the user's gateways after server login and leads to entering, binding, dissolving or
 * quitting one. refreshUi starts a LAN scan, then either logs in by token or asks the presenter
 * for the list. The presenter answers through the View callbacks, which refill mData, the list the
 * adapter draws. When the server is unreachable or the request fails, the list comes from the
 * local database instead. Two repeating jobs run on uiHandler: a list poll every 10 s after each
 * successful fetch, and a rescan 8 s after each scan stops. onPause cancels both. isFirstInit
 * decides whether loading progress and error dialogs appear or only the pull-to-refresh state
 * changes.
 */
package com.dorvivo.smart_community.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.Config.LoginStatus;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.baselib.utils.WifiUtils;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.dialog.EditDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.dorvivo.MainActivity;
import com.dorvivo.R;
import com.dorvivo.login.NetSetActivity;
import com.dorvivo.login.adpter.GatewayListAdapter;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.contract.ZNGatewayListContract;
import com.dorvivo.smart_community.ptr.ZNGatewayListPtr;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 网关列表
 */

public class ZNGatewayListActivity extends BaseMvpActivity<ZNGatewayListContract.Ptr> implements ZNGatewayListContract.View {

    /**
     * The adapter is built on this list, so it is cleared and refilled in place rather than
     * replaced. Swipe-menu and click positions index straight into it.
     */
    private final List<Gateway> mData = new ArrayList<>();
    private SmartRefreshLayout mSrlGateway;
    private SwipeRecyclerView mRvGateway;
    private GatewayListAdapter mAdapter;
    private TextView mTvTip;
    private ConstraintLayout mClNoData;

    /**
     * Read from the launching intent. refreshUi uses it once and then clears it.
     */
    private boolean needTokenLogin;
    /**
     * Stays true until the first list, database or timeout result arrives. While true, requests
     * show loading progress and a list failure shows a dialog.
     */
    private boolean isFirstInit = true;

    /**
     * Created only once. After that, showOverLayTip does nothing, even when this dialog has been
     * dismissed.
     */
    private UIAlertDialog overLayertipDialog;

    /**
     * Armed by waitServerConnect and cancelled by onServerConnect. If it fires, the progress
     * dialog closes, a timeout toast shows and the cached gateway list is loaded.
     */
    private final Runnable serverConnectTimeout = () -> dismissProgress(dialog -> {
        showToast(getString(R.string.server_connect_timeout));
        getPresenter().queryGatewayFromDB();
    });

    private final Runnable autoRefreshGwList = ()-> getPresenter().getGatewayList();

    /**
     * Reposted by onScannedGateway when a scan stops, which keeps a scan running every 8 s while
     * the screen is not paused. Wi-Fi state is read fresh on each run.
     */
    private final Runnable scanGwRunnable = () -> getPresenter().scanGateway(WifiUtils.getInstance(this).isWifiEnable());

    /**
     * Taken from the intent. loginToRefresh uses it to wait once, up to 8 s, for the server
     * connection instead of going straight to the database.
     */
    private boolean needCheckServerConnection = false;

    @Override
    protected void onLanguageChanged(Locale locale) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_gateway_list);
        CameraModule.getInstance().cameraInit(getApplicationContext());
        // The left title text runs the same logout confirmation as the back key.
        addLeftText("退出登录", view->showLogoutTip());
        Intent intent = getIntent();
        needTokenLogin = intent.getBooleanExtra("needTokenLogin", false);
        needCheckServerConnection = intent.getBooleanExtra("needCheckServerConnection", false);
    }

    private void showOverLayTip() {
        if (overLayertipDialog == null) {
            // The positive button opens the system overlay-permission screen for this package with
            // request code 102. onActivityResult has no case for 102, so only the superclass sees
            // that result.
            overLayertipDialog= PopViewHelper.getTipDialog(this, getString(R.string.tip), "当前未开启悬浮窗权限，是否开启权限在后台接收猫眼来电？",
                    getString(R.string.cancel), "去开启", (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        startActivityForResult(intent,102);
                    });
            overLayertipDialog.show();
        }
    }

    @Override
    public boolean enableTitleBack() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back leaves directly only after a forced logout. Otherwise the user must confirm logout,
        // and confirming also finishes the screen.
        if (Config.getInstance().isForceLogout()){
            super.onBackPressed();
        }else{
            showLogoutTip();
        }
    }

    private void showLogoutTip() {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "是否要退出登录？",
                getString(R.string.cancel), getString(R.string.confirm), (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    getPresenter().logout();
                    finish();
                }).show();
    }

    private void waitServerConnect(int time){
        loadProgress(R.string.server_connectting);
        // time is in milliseconds. The progress dialog stays up until the timeout runnable or
        // another callback dismisses it.
        uiHandler.postDelayed(serverConnectTimeout, time);
    }

    private void toScanActivity() {
        Intent intent = new Intent(this, ScannerActivity.class);
        // The scan result returns with request code 1001 and is handled in onScanCodeBack.
        intent.putExtra("type", 2);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void initView() {
        setTitle(R.string.app_gateway_list);

        addRightIcon(R.drawable.icon_add, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showListPopView(view);
            }
        });
        mClNoData = findViewById(R.id.cl_no_data);
        mTvTip = findViewById(R.id.tv_tip);
        mSrlGateway = findViewById(R.id.srl_gateway);
        // Only pull-to-refresh is used. It calls refreshGatewayList.
        mSrlGateway.setEnableLoadMore(false);
        mRvGateway = findViewById(R.id.rv_gateway);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvGateway.setLayoutManager(manager);
        mAdapter = new GatewayListAdapter(this, R.layout.app_list_item_gateway, mData);
        // This runs before setAdapter because SwipeRecyclerView accepts a menu creator and a menu
        // click listener only before an adapter is attached.
        createItemMenu();
        mRvGateway.setAdapter(mAdapter);
    }

    private void showListPopView(View view) {
        PopViewHelper.getListAttachView(this, view, new String[]{"局域网搜索", "扫描二维码"},
                new PopListItemSelectListener() {
                    @Override
                    public void onSelect(int position, String text) {
                        // Position 0 opens the LAN search screen (request 1004). Position 1 opens
                        // the QR scanner (request 1001). Any other position does nothing.
                        switch (position) {
                            case 0:
                                toGatewaySearchActivity();
                                break;
                            case 1:
                                toScanActivity();
                                break;
                        }
                    }
                }).show();
    }

    private void toGatewaySearchActivity() {
        startActivityForResult(new Intent(this, ZN_SearchGatewayActivity.class), 1004);
    }

    //设置列表item侧滑菜单
    private void createItemMenu() {
        mRvGateway.setSwipeMenuCreator((menu, swipeMenu, position) -> {
            SwipeMenuItem item = new SwipeMenuItem(ZNGatewayListActivity.this);
            // Privilege 0 gets the dissolve label. Every other privilege gets the quit label,
            // matching the branch chosen later in showUnBindDialog.
            item.setText(mData.get(position).getPrivilege() == 0 ? "解散网关" : "退出网关");
            item.setTextColor(Color.WHITE);
            item.setHeight(SizeUtils.dp2px(this, 100));
            item.setWidth(SizeUtils.dp2px(this, 100));
            item.setBackgroundColor(Color.RED);
            swipeMenu.addMenuItem(item);
        });
        mRvGateway.setOnItemMenuClickListener((bridge, position) -> {
            // The menu closes first so that the row is not left open behind the password dialog.
            bridge.closeMenu();
            Gateway gateway = mData.get(position);
            showUnBindDialog(gateway.getMac(), gateway.getPrivilege());
        });
    }

    //输入登录密码的对话框，底部是确认与取消
    private void showUnBindDialog(final String mac, final int privilege) {
        // Both actions need the login password. An empty entry shows a toast and keeps the dialog
        // open. Otherwise, privilege 0 calls unBindGateway and any other value calls quitGateway,
        // each with the mac and the password.
        String tip = privilege == 0 ? "是否解散该家庭网关？" : "是否退出该家庭网关？";
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(ZNGatewayListActivity.this);
        editPopDialog.setTitle(getString(R.string.tip))
                .setEditHint("请输入登录密码")
                .setTip(tip)
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {
                    String editStr = editPopDialog.getEditStr();
                    if (TextUtils.isEmpty(editStr)) {
                        showToast(getString(R.string.could_not_empty));
                        return;
                    }
                    dialog.dismiss();
                    if (privilege == 0) {
                        getPresenter().unBindGateway(mac, editStr);
                    } else {
                        getPresenter().quitGateway(mac, editStr);
                    }
                });
        editPopDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mRvGateway != null) {
            mRvGateway.smoothCloseMenu();
        }
        // The LAN scan stops and both delayed jobs are removed, so no polling or rescanning runs
        // while the screen is paused.
        BwGatewayScanner.stopScan();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoRefreshGwList);
            uiHandler.removeCallbacks(scanGwRunnable);
        }
    }

    @Override
    protected void refreshUi() {
        // Scanning starts before any server work. The connection manager then gets connect(null)
        // followed by releaseGwConnection. A pending token login from the intent takes priority
        // and returns early. Otherwise, an existing server login goes straight to the list and
        // anything else goes through loginToRefresh.
        scanGateways();
        BwConnectionManager.getInstance().connect(null);
        BwConnectionManager.getInstance().releaseGwConnection();
        if (needTokenLogin) {
            loginToRefresh();
            needTokenLogin = false;
            return;
        }

        if (Config.getInstance().getServerLoginStatus() == LoginStatus.LOGIN_SUCCESS) {
            refreshGatewayList();
        } else {
            loginToRefresh();
        }
    }

    private void scanGateways() {
        // Any queued rescan is dropped first so that only one scan chain stays active.
        uiHandler.removeCallbacks(scanGwRunnable);
        getPresenter().scanGateway(WifiUtils.getInstance(this).isWifiEnable());
    }

    private void refreshGatewayList() {
        // The queued poll is dropped because a successful reply to this request queues a fresh
        // one.
        uiHandler.removeCallbacks(autoRefreshGwList);
        getPresenter().getGatewayList();
        scanGateways();
    }

    private void loginToRefresh(){
        // There are three paths. A live server connection logs in by token. No connection with the
        // check flag set waits 8 s for onServerConnect, and the flag is cleared so this wait
        // happens once. Any other case shows the database cache.
        if (BwSDK.getBwConnection().isConnected()){
            needCheckServerConnection = false;
            getPresenter().loginByToken();
        }else{
            if (needCheckServerConnection){
                waitServerConnect(8000);
                needCheckServerConnection = false;
            }else{
                getPresenter().queryGatewayFromDB();
            }

        }
    }

    @Override
    protected void releaseResources() {
        Config.getInstance().release();
    }

    @Override
    protected void initListener() {
        mSrlGateway.setOnRefreshListener(refreshLayout -> refreshGatewayList());
        // A tap logs into the gateway with that row's mac. Success opens MainActivity.
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            Gateway gateway = mData.get(position);
            getPresenter().loginGateway(gateway.getMac());
        });
    }

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void onReLoginServerSuccess() {
        super.onReLoginServerSuccess();
        // The list is refreshed only when this screen is on top. Otherwise the next refreshUi
        // reloads it.
        if (currentOnTop()) {
            refreshGatewayList();
        }
    }

    @Override
    public ZNGatewayListContract.Ptr bindPresenter() {
        return new ZNGatewayListPtr(this);
    }

    @Override
    public void onTokenLogin() {//自动登录服务器回调
        // Progress appears only on the first load. It is dismissed later in
        // onGetGatewayListSuccess, onGetGatewayListFailed or onTokenLoginFailed.
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onTokenLoginSuccess() {//登录成功
        if (currentOnTop()) {
            refreshGatewayList();
        }
    }

    @Override
    public void onTokenLoginFailed(String msg) {//登录失败
        dismissProgress(dialog -> showLoginFailedTip(msg));
    }

    private void showLoginFailedTip(String msg) {
        UIAlertDialog tipDialog = PopViewHelper.getTipDialog(ZNGatewayListActivity.this, getString(R.string.tip), msg, false);
        // The positive button clears the cached token and then calls onBackPressed. Unless a
        // forced logout is in effect, that shows the logout confirmation rather than closing the
        // screen.
        Button button = tipDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setText(getString(R.string.known));
        button.setOnClickListener(view -> {
            clearCacheToken();
            tipDialog.dismiss();
            onBackPressed();
        });
        tipDialog.show();
    }

    @Override
    public void onBindGatewayRequest() {//请求绑定网关
        loadProgress(R.string.app_gateway_binding);
    }

    @Override
    public void onBindGateway() {//绑定网关
        // After a bind, the whole refreshUi sequence runs again once the progress dialog has
        // closed.
        dismissProgress(dialog -> refreshUi());
    }

    @Override
    public void onScannedGateway(Gateway gateway, boolean scanStopped) {//扫描网关
        // Nothing happens until the scan reports that it has stopped. Then the next scan is queued
        // for 8 s later and the rows are redrawn.
        if (scanStopped) {
            uiHandler.postDelayed(scanGwRunnable, 8000);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void clearCacheToken() {
        Config.getInstance().release();
        // Only "remote_token" is removed from the "userInfo" preferences. apply writes it
        // asynchronously.
        SharedPreferences.Editor edit = SPUtils.getSp("userInfo").edit();
        edit.remove("remote_token");
        edit.apply();
    }

    @Override
    public void onGetGatewayList() {//获取网关列表
        if (isFirstInit) {
            loadProgress(R.string.app_loading);
        }
    }

    @Override
    public void onGetGatewayListSuccess(List<Gateway> bwGateways, List<ZN_Gateway> znGateways) {//获取网关列表成功
        // Each success while the screen is started replaces the queued getGatewayList with one
        // 10 s later, so one poll at most stays queued and a stopped screen stops polling until
        // onStart's refreshUi.
        uiHandler.removeCallbacks(autoRefreshGwList);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            uiHandler.postDelayed(autoRefreshGwList, 10000);
        }
        // isFirstInit is still true at this point, so the progress from the first load is
        // dismissed only here.
        if (isFirstInit) {
            dismissProgress(null);
        }
        if (mSrlGateway != null) {
            // With no argument, the pull-to-refresh indicator ends as a successful refresh.
            mSrlGateway.finishRefresh();
        }
        buildShowGatewayList(bwGateways,znGateways);
        isFirstInit = false;
        // With rows present, the tip and the list are shown. An empty result swaps them for the
        // no-data layout.
        if (mData.size() > 0) {
            mClNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mRvGateway.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTip.setVisibility(View.GONE);
            mRvGateway.setVisibility(View.GONE);
            mClNoData.setVisibility(View.VISIBLE);
        }
        if (isFirstInit) {
            mClNoData.setVisibility(View.GONE);
        }
    }

    /**
     * The result follows the order of znGateways and keeps only server gateways whose mac equals a
     * gateway sn, ignoring case. For example, sn "AABBCC001122" keeps mac "aabbcc001122". A
     * gateway with no matching sn is dropped, and a gateway matched by two sns is added twice.
     */
    private void buildShowGatewayList(List<Gateway> gateways, List<ZN_Gateway> znGateways) {
        mData.clear();
        for (ZN_Gateway znGateway : znGateways) {
            for (Gateway gateway : gateways) {
                if (znGateway.sn.equalsIgnoreCase(gateway.getMac())){
                    mData.add(gateway);
                }
            }
        }
    }

    @Override
    public void onGetGatewayListFailed(String msg) {//获取网关列表失败
        // No poll is queued on failure, so automatic refreshing stops until the next refresh or
        // login. The cached list is loaded in every case.
        dismissProgress(null);
        if (isFirstInit) {
            // Only the first load explains the failure in a dialog. Later failures just mark the
            // pull-to-refresh as failed.
            showTipDialog(msg);
        } else {
            if (mSrlGateway != null) {
                mSrlGateway.finishRefresh(false);
            }
        }
        isFirstInit = false;
        getPresenter().queryGatewayFromDB();
    }

    @Override
    public void onGatewayListFromDB(List<Gateway> gateways) {//缓存获取网关列表
        mData.clear();
        if (gateways != null) {
            // A null cache result leaves the list empty, which shows the no-data layout.
            mData.addAll(gateways);
        }
        isFirstInit = false;
        if (mData.size() > 0) {
            mClNoData.setVisibility(View.GONE);
            mTvTip.setVisibility(View.VISIBLE);
            mRvGateway.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
        } else {
            mTvTip.setVisibility(View.GONE);
            mRvGateway.setVisibility(View.GONE);
            mClNoData.setVisibility(View.VISIBLE);
        }
        if (isFirstInit) {
            mClNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onLoginGateway() {//登录网关
        loadProgress(R.string.app_login_gateway);
    }

    @Override
    public void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan) {//登录网关成功

        // The LAN flag is stored, and MainActivity is started only after the progress dialog has
        // closed. This screen stays in the back stack.
        dismissProgress(dialog -> {
            IsLanCache.getInstance().setLan(isLan);
            toMainActivity();
        });

    }

    private void toMainActivity() {
        startActivity(new Intent(ZNGatewayListActivity.this, MainActivity.class));
    }

    @Override
    public void onLoginGatewayFailed(String msg) {//登录网关失败
        dismissProgress(dialog -> showTipDialog(msg));
    }

    @Override
    public void onUnBindOrQuitGatewayReq() {//请求解除绑定或退出网关
        loadProgress(R.string.executing);
    }

    @Override
    public void onUnBindOrQuitSuccess() {//解除绑定或退出网关成功
        dismissProgress(null);
        refreshGatewayList();
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {//从服务器获取网关列表
        // Returns the live list currently shown, not a copy. After a failure it holds the database
        // entries rather than the server's.
        return mData;
    }

    @Override
    protected void onServerConnect() {
        super.onServerConnect();
        // This acts only when the current connection is the server and no login has happened yet.
        // It cancels the waitServerConnect timeout and starts the token login, so the progress
        // dialog stays up.
        if (Config.getInstance().isCurrentConnectionIsServer() && Config.getInstance().getServerLoginStatus() == LoginStatus.NO_LOGIN) {
            uiHandler.removeCallbacks(serverConnectTimeout);
            getPresenter().loginByToken();
        }
    }

    @Override
    public void onSeverNoConnect() {
        dismissProgress(dialog -> showTipDialog("服务器未连接"));
    }

    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        // Only the refresh indicator and isFirstInit change here. Progress handling is left to the
        // superclass.
        if (mSrlGateway != null){
            mSrlGateway.finishRefresh(false);
        }
        isFirstInit = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 covers both the QR scanner and NetSetActivity, which is started with the same code.
        // 1004 is the LAN search.
        switch (requestCode) {
            case 1001:
                onScanCodeBack(resultCode, data);
                break;
            case 1004:
                onSearchGatewayBack(resultCode, data);
                break;
        }
    }

    //扫码回调
    private void onScanCodeBack(int resultCode, Intent data) {
        switch (resultCode) {
            // Only result code 2000 is handled. Any other result from the scanner or from
            // NetSetActivity is ignored.
            case 2000:
                if (data != null) {
                    // Every character outside 0-9 and a-z/A-Z is stripped. For example,
                    // "AA:BB:CC:11:22:33" becomes "AABBCC112233", 12 characters, which passes
                    // checkGatewayValid.
                    String mac = data.getStringExtra("result").replaceAll("[^0-9a-zA-Z]", "");
                    if (checkGatewayValid(mac)) {
                        // A tag of 1 asks to bind the gateway to this account. Any other tag opens
                        // network setup for that mac.
                        if (data.getIntExtra("tag", 0) == 1) {
                            showGatewayBindDialog(mac);
                        } else {
                        Intent intent = new Intent(this, NetSetActivity.class);
                        intent.putExtra("mac", mac);
                        startActivityForResult(intent, 1001);}
                    } else {
                        showToast("二维码不合法");
                    }
                } else {
                    showToast("解析失败");
                }
                break;
        }
    }

    private void onSearchGatewayBack(int resultCode, Intent data) {

    }

    private void showGatewayBindDialog(String mac) {
        PopViewHelper.getTipDialog(this, "网关绑定", "是否绑定网关:" + mac +
                        ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm), (dialog, which) -> dialog.dismiss(), (dialog, which) -> {
                    dialog.dismiss();
                    // The presenter reports progress through onBindGatewayRequest and success
                    // through onBindGateway, which reruns refreshUi.
                    getPresenter().bindGateway(mac);
                }).show();
    }

    /**
     * A valid mac is exactly 12 characters, letters and digits only. A null mac is rejected.
     */
    private boolean checkGatewayValid(String mac) {
        if (mac == null) {
            return false;
        }
        if (mac.length() != 12) {
            return false;
        }
        return RegexUtils.isOnlyContainNumAndLetter(mac);
    }
}
