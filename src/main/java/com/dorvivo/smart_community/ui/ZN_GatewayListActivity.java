/*
 * Lists the gateways the signed-in user can enter and lets them add, open, leave or dissolve one.
 * Two lists are fetched through the presenter, one of ZN_Gateway records and one of Gateway
 * objects. The two success callbacks each store their list and set a flag, and
 * buildShowGatewayList merges them once both have arrived. The merged list then drives the adapter
 * and queues another fetch of both lists 10 seconds later. Tapping a row logs into that gateway
 * and opens MainActivity. New gateways come from a LAN search screen or a QR scan and are bound
 * through the presenter.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.bwconnection.BwConnectionManager;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.functionmodule.camera.CameraModule;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.baselib.utils.RegexUtils;
import com.fentezo.baselib.utils.SPUtils;
import com.fentezo.baselib.utils.SizeUtils;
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
import com.dorvivo.application.ZNApplication;
import com.dorvivo.login.NetSetActivity;
import com.dorvivo.login.adpter.GatewayListAdapter;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_GatewayListContract;
import com.dorvivo.smart_community.ptr.ZN_GatewayListPtr;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;
import com.dorvivo.smart_community.util.ZN_Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ZN_GatewayListActivity extends BaseMvpActivity<ZN_GatewayListContract.Ptr> implements ZN_GatewayListContract.View {


    private SmartRefreshLayout mSrlGateway;
    private ConstraintLayout mClNoData;
    private TextView mTvTip;
    private SwipeRecyclerView mRvGateway;
    private GatewayListAdapter mAdapter;
    /**
     * Stays true until the first merged list is shown or a request times out; while true, the
     * fetch callbacks show a loading dialog and a failed fetch shows a tip dialog, so later
     * polling runs silently.
     */
    private boolean isFirstInit = true;
    /**
     * Read once in onCreate from the stored user's current house; 1 selects the dissolve label and
     * the unbindGatewayFromZNService path, any other value the quit label and quitGateway.
     */
    private int userType;
    private ZN_User znUser;
    /**
     * Set on each row tap and read again in onServerConnect to retry logging into that same
     * gateway.
     */
    private Gateway gateway;
    /**
     * Declared as ArrayList because toMainActivity passes it through putParcelableArrayListExtra.
     */
    private ArrayList<ZN_Gateway> znGatewayList = new ArrayList<>();
    private List<Gateway> bwGatewayList = new ArrayList<>();
    /**
     * The adapter holds this exact instance, so it is cleared and refilled in place, never
     * reassigned, before notifyDataSetChanged.
     */
    private List<Gateway> showGatewayList = new ArrayList<>();

    @Override
    protected boolean needDealNoNetworkUi() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_activity_gateway_list);
        String phone = ZNApplication.getApplication().phone;
        // Requires a stored user for this phone that has a current house, since its type is read
        // on the next line.
        znUser = ZN_SharePrefrencesUtil.getZnUser(phone);
        userType = znUser.currentHouse.type;
        CameraModule.getInstance().cameraInit(getApplicationContext());
    }

    /**
     * 连接服务器超时
     */
    private void waitServerConnect(int delayMillis) {
        loadProgress(R.string.server_connectting);
        uiHandler.postDelayed(serverConnectTimeout, delayMillis);
    }

    /**
     * Posted by waitServerConnect and removed in onServerConnect; if it runs first, the progress
     * dialog closes and a timeout toast follows.
     */
    private final Runnable serverConnectTimeout = () -> {
        dismissProgress(dialog -> showToast(getString(R.string.server_connect_timeout)));
    };

    /**
     * 去扫码代码
     */
    private void toScanActivity() {
        Intent intent = new Intent(this, ScannerActivity.class);
        // Request code 1001 is routed by onActivityResult to onScanCodeBack.
        intent.putExtra("type", 2);
        startActivityForResult(intent, 1001);
    }

    @Override
    protected void onLanguageChanged(Locale locale) {

    }

    @Override
    protected void initView() {
        setTitle(R.string.app_gateway_list);
        mClNoData = findViewById(R.id.cl_no_data);
        mTvTip = findViewById(R.id.tv_tip);
        mSrlGateway = findViewById(R.id.srl_gateway);
        mSrlGateway.setEnableLoadMore(false);
        mRvGateway = findViewById(R.id.rv_gateway);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRvGateway.setLayoutManager(layoutManager);
        mAdapter = new GatewayListAdapter(this, R.layout.app_list_item_gateway, showGatewayList);
        createItemMenu();
        mRvGateway.setAdapter(mAdapter);
    }


    private void showListPopView(View v) {
        String[] texts = new String[]{"局域网搜索", "扫描二维码"};
        PopViewHelper.getListAttachView(ZN_GatewayListActivity.this, v, texts, new PopListItemSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                // Positions follow the texts array: 0 is "局域网搜索" (LAN search), 1 is "扫描二维码" (scan
                // QR code).
                switch (position) {
                    case 0:
                        toGatewaySearchActivity();
                        break;
                    case 1:
                        toScanActivity();

                        break;
                    default:
                        break;
                }
            }
        }).show();
    }


    /**
     * 局域网搜索网关
     */
    private void toGatewaySearchActivity() {
        Intent intent = new Intent(this, ZN_SearchGatewayActivity.class);
        // Request code 1004 is routed by onActivityResult to onSearchGatewayBack.
        startActivityForResult(intent, 1004);
    }

    /**
     * 创建滑动选择列表
     */
    private void createItemMenu() {
        // Every row gets one red 100 dp by 100 dp item on its right side, labelled from userType
        // rather than from the row's own privilege.
        mRvGateway.setSwipeMenuCreator((leftMenu, rightMenu, viewType) -> {
            SwipeMenuItem rightItem = new SwipeMenuItem(ZN_GatewayListActivity.this);
            rightItem.setText(userType == 1 ? "解散网关" : "退出网关");
            rightItem.setTextColor(Color.WHITE);
            rightItem.setHeight(SizeUtils.dp2px(this, 100));
            rightItem.setWidth(SizeUtils.dp2px(this, 100));
            rightItem.setBackgroundColor(Color.RED);
            rightMenu.addMenuItem(rightItem);
        });

        mRvGateway.setOnItemMenuClickListener((menuBridge, position) -> {
            menuBridge.closeMenu();

            // The position indexes showGatewayList because that is the list the adapter displays.
            Gateway gateway = showGatewayList.get(position);
            showUnBindDialog(gateway.getMac(), gateway.getPrivilege());
        });
    }


    /**
     * 弹出解绑网关框
     */
    private void showUnBindDialog(String mac, int privilege) {

        // The wording depends on the gateway's privilege (0 means dissolve, anything else quit),
        // while the server call made below depends on userType.
        String tipStr = privilege==0?"是否解散该家庭网关？":"是否退出该家庭网关？";
        EditDialog editPopDialog = PopViewHelper.getEditPopDialog(this);

        editPopDialog.setTitle(getString(R.string.tip))
                .setEditHint("请输入登录密码")
                .setTip(tipStr)
                .setOnNegativeClick(getString(R.string.cancel), (dialog, which) -> {
                    dialog.dismiss();
                }).setOnPositiveClick(getString(R.string.confirm), (dialog, which) -> {


            // On an empty or wrong password the method returns before dismiss, so the dialog stays
            // open for another try; the entered text must equal the stored znUser.password
            // exactly.
            String pwd = editPopDialog.getEditStr();
            if (TextUtils.isEmpty(pwd)) {
                showToast("密码" + getString(R.string.could_not_empty));
                return;
            } else if (!pwd.equals(znUser.password)) {
                showToast("请输入正确的密码");
                return;
            }
            dialog.dismiss();

            // Only after the password check passes is the server request made, chosen by userType.
            if (userType == 1) {
                //服务器解绑
                getPresenter().unBindGatewayFromZNService(mac, pwd);
            } else {
                getPresenter().quitGateway(mac, pwd);
            }
        });

        editPopDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open swipe menu, stops the gateway scanner and drops the queued auto-refresh,
        // so no polling runs while the screen is paused.
        if (mRvGateway != null) {
            mRvGateway.smoothCloseMenu();
        }

        BwGatewayScanner.stopScan();
        if (uiHandler != null) {
            uiHandler.removeCallbacks(autoRefreshGwList);
        }
    }

    @Override
    protected void refreshUi() {
        String phone = ZNApplication.getApplication().phone;
        // The add icon, which opens the search/scan popup, is offered only to the householder.
        if (ZN_Utils.isHouseHolder(phone)) {
            addRightIcon(R.drawable.icon_add, this::showListPopView);
        }
        BwConnectionManager.getInstance().connect(null);
        BwConnectionManager.getInstance().releaseGwConnection();
        refreshGatewayList();
    }

    private void refreshGatewayList() {
        // Removing the queued auto-refresh first keeps a manual refresh and a pending timer from
        // issuing a second pair of fetches; the two results then arrive separately in the two
        // success callbacks.
        uiHandler.removeCallbacks(autoRefreshGwList);
        getPresenter().getGatewayListFromZN();
        getPresenter().getGatewayListFromBW();
    }

    @Override
    protected void initListener() {
        mSrlGateway.setOnRefreshListener(refreshLayout -> refreshGatewayList());
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // Saved in the field so a later onServerConnect can retry the login for this gateway.
            gateway = showGatewayList.get(position);
            getPresenter().loginGateway(gateway.getMac());
        });
    }

    @Override
    protected void onReLoginServerSuccess() {
        super.onReLoginServerSuccess();
        // Reloads only while this screen is on top.
        if(currentOnTop()){
            refreshGatewayList();
        }
    }

    @Override
    public ZN_GatewayListContract.Ptr bindPresenter() {
        return new ZN_GatewayListPtr(this);
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public void onBindGatewayLoading() {
        loadProgress(R.string.app_please_waiting);
    }


    @Override
    public void onBindGatewaySuccess(String msg) {
        dismissProgress(dialog1 -> {
            showTipDialog("绑定成功");
            //刷新一下数据
            refreshUi();
            ZNApplication.getApplication().getGatewayListSuccess = false;
        });
    }

    @Override
    public void onBindGatewayFailure(String sn, String msg) {
        dismissProgress(dialog1 -> showTipDialog(msg));
    }

    @Override
    public void onGetGatewayListFormBWLoading() {
        LogUtils.d("BW 网关数据初始化中");
        // Shows the loading dialog only before the first list is shown; polled fetches later stay
        // silent.
        if (isFirstInit) {
            loadProgress("网关数据初始化中");
        }
    }

    @Override
    public void onGetGatewayListFormZNLoading() {
        LogUtils.d("ZN 网关数据初始化中");
        if (isFirstInit) {
            loadProgress("网关数据初始化中");
        }
    }

    /**
     * Each flag is set by its own success callback and both are reset after a merge, so a merge
     * needs a fresh result from both sides. A flag left true when the other side failed still
     * counts toward the next round.
     */
    private boolean getGatewayListFromBwSuccess = false;
    private boolean getGatewayListFromZnSuccess = false;

    @Override
    public void onGetGatewayListFromBWSuccess(List<Gateway> gatewayList) {
        dismissProgress(null);
        getGatewayListFromBwSuccess = true;
        // The stored list is replaced wholesale before the merge attempt.
        bwGatewayList.clear();
        bwGatewayList.addAll(gatewayList);
        buildShowGatewayList();
    }

    @Override
    public void onGetGatewayListFromZNSuccess(List<ZN_Gateway> gatewayList) {
        dismissProgress(null);
        getGatewayListFromZnSuccess = true;
        znGatewayList.clear();
        znGatewayList.addAll(gatewayList);
        buildShowGatewayList();
    }

    @Override
    public void onGetGatewayListFailed(String msg) {
        // Failure does not post autoRefreshGwList, so polling stops until a manual refresh or
        // another successful merge.
        dismissProgress(dialog -> {
            if (isFirstInit) {
                showTipDialog(msg);
            }
        });
        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh();
        }
    }


    /**
     * Keeps only Gateway objects whose mac matches a ZN sn, ignoring case, in ZN-list order.
     * Example: ZN sn "AABBCCDDEEFF" with BW macs "aabbccddeeff" and "112233445566" shows only the
     * first. A BW gateway with no ZN record is hidden.
     */
    private void buildShowGatewayList() {
        if (getGatewayListFromZnSuccess && getGatewayListFromBwSuccess) {

            dismissProgress(null);
            showGatewayList.clear();

            for (ZN_Gateway znGateway : znGatewayList) {
                for (Gateway bwGateway : bwGatewayList) {
                    if(znGateway.sn.equalsIgnoreCase(bwGateway.getMac())){
                        showGatewayList.add(bwGateway);
                    }
                }
            }
            getGatewayListFromZnSuccess = false;
            getGatewayListFromBwSuccess = false;
            onShowGatewayListBuilt(showGatewayList);
        }
    }


    private void clearCacheToken() {
        Config.getInstance().release();
        SharedPreferences sharedPreferences = SPUtils.getSp("userInfo");
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.remove("remote_token");
        edit.apply();
    }

    /**
     * Fetches the same two lists as refreshGatewayList, without the removeCallbacks step; posted
     * 10 seconds after each merge.
     */
    private final Runnable autoRefreshGwList = () -> {
        getPresenter().getGatewayListFromZN();
        getPresenter().getGatewayListFromBW();
    };

    /**
     * 获取网关列表成功
     */
    public void onShowGatewayListBuilt(List<Gateway> gateways) {
        // Each completed merge while the screen is started replaces the queued reload with one 10
        // seconds later, so at most one stays queued and a stopped screen stops polling.
        uiHandler.removeCallbacks(autoRefreshGwList);
        if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            uiHandler.postDelayed(autoRefreshGwList, 10 * 1000);
        }

        if (isFirstInit) {
            dismissProgress(null);
        }

        if (mSrlGateway != null) {
            mSrlGateway.finishRefresh();
        }

        // Cleared here, so every later fetch skips the loading dialog and the failure tip dialog.
        isFirstInit = false;

        // An empty result hides the tip and the list and shows the no-data layout; the adapter is
        // notified only in the non-empty branch, where the list is visible.
        if (showGatewayList.size() > 0) {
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
    public void onLoginGatewayLoading() {
        loadProgress(R.string.app_login_gateway);
    }


    @Override
    public void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan) {
        dismissProgress(dialog -> {
            // The LAN flag is cached before MainActivity opens, and only after the progress dialog
            // has closed.
            IsLanCache.getInstance().setLan(isLan);
            toMainActivity();
        });
    }

    private void toMainActivity() {
        Intent intent = new Intent(ZN_GatewayListActivity.this, MainActivity.class);
        // The raw ZN list, not the merged one, is passed on; finish removes this screen from the
        // back stack.
        intent.putParcelableArrayListExtra("znGatewayList",znGatewayList);
        startActivity(intent);
        finish();
    }

    @Override
    public void onLoginGatewayFailed(String reason) {
        dismissProgress(dialog -> showTipDialog(reason));
    }

    @Override
    public void onUnBindOrQuitGatewayLoading() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onUnBindGatewaySuccess() {
        dismissProgress(dialog -> {
            showTipDialog("解绑成功");
            // Reloads so the unbound gateway drops out of the merged list.
            refreshGatewayList();
            ZNApplication.getApplication().getGatewayListSuccess = false;
        });
    }

    @Override
    public void onUnBindGatewayFailure(String mac, String msg) {
        dismissProgress(dialog -> showTipDialog("解绑失败"));
    }

    @Override
    public void onChildUserQuitGatewayFromBWSuccess() {
        // Only closes the progress dialog; no reload is triggered here.
        dismissProgress(null);
    }

    @Override
    public void onChildUserQuitGatewayFromBWFailure(String msg) {
        dismissProgress(null);
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {
        // Returns the displayed list itself, so the caller sees later merges.
        return showGatewayList;
    }

    @Override
    public void onSeverNoConnect() {
        dismissProgress(dialog -> showTipDialog("服务器未连接"));
    }

    @Override
    public void onRequestTimeout() {
        super.onRequestTimeout();
        if (mSrlGateway != null) {
            // Passing false marks the pull-to-refresh as failed; isFirstInit is cleared so later
            // loads stay silent.
            mSrlGateway.finishRefresh(false);
        }
        isFirstInit = false;
    }

    @Override
    public boolean enableTitleBack() {
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //设备扫描进来的结果
        switch (requestCode) {
            case 1001:
                onScanCodeBack(resultCode, data);
                break;
            case 1004:
                onSearchGatewayBack(requestCode, resultCode, data);
                break;
        }
    }


    private void onSearchGatewayBack(int requestCode, int resultCode, Intent data){

        // requestCode repeats the check already made by the switch in onActivityResult.
        if (resultCode == RESULT_OK && requestCode == 1004) {

            if (data == null) {
                return;
            }
            // The bind runs 100 ms later on the Timer's own thread, not the UI thread; cancel
            // inside run ends that thread once the bind call returns.
            String sn = data.getStringExtra("sn");
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    bindGateway(sn);
                    timer.cancel();
                }
            }, 100);

        }
    }


    private void onScanCodeBack(int resultCode, Intent data){
        // Only result code 2000 is handled; any other result from the scanner or from
        // NetSetActivity is ignored.
        if (resultCode == 2000) {
            if (data != null) {
                String str = data.getStringExtra("result");
                // Every non-alphanumeric character is stripped, e.g. "AA:BB:CC:DD:EE:FF" becomes
                // "AABBCCDDEEFF", 12 characters, which passes checkGatewayValid.
                String sn = str.replaceAll("[^0-9a-zA-Z]", "");
                if (checkGatewayValid(sn)) {
                    // Tag 1 binds directly; any other tag first opens NetSetActivity with request
                    // code 1001, so its result returns here through the same path.
                    int tag = data.getIntExtra("tag",0);
                    if(tag==1){//直接绑定
                        // The "already exists" tip needs the serial in both lists; a gateway found
                        // in only one still reaches the bind dialog.
                        if(judgeBwContainsAddGateway(sn)&&judgeZnContainsAddGateway(sn)){
                            showTipDialog("该网关已经存在，不需要重复绑定");
                            return;
                        }
                        showGatewayBindDialog(sn);
                    }else{//需要网络配置，先进入网络配置界面
                        Intent intent = new Intent(this, NetSetActivity.class);
                        intent.putExtra("mac", sn);
                        startActivityForResult(intent, 1001);
                    }
                } else {
                    showToast("二维码不合法");
                }
            } else {
                showToast("解析失败");
            }
        }
    }

    private void showGatewayBindDialog(String sn){
        PopViewHelper.getTipDialog(this, "网关绑定", "是否绑定网关:" + sn
                        + ",该操作会将网关与当前账号绑定，绑定后其他用户将无法绑定，是否继续？"
                , getString(R.string.cancel), getString(R.string.confirm)
                , (dialog, which) -> dialog.dismiss()
                , (dialog, which) -> {
                    dialog.dismiss();
                    bindGateway(sn);
                }).show();
    }


    /**
     * Accepts exactly 12 letters or digits; after the stripping in onScanCodeBack only the length
     * can still fail.
     */
    private boolean checkGatewayValid(String result) {
        if (result == null) {
            return false;
        }
        if (result.length() != 12) {
            return false;
        }
        return RegexUtils.isOnlyContainNumAndLetter(result);
    }

    @Override
    protected void onServerConnect() {
        super.onServerConnect();

        // Only when the connection is to the server and not yet logged in: cancels the connect
        // timeout and logs into the gateway last tapped in the list, if one has been tapped.
        if(Config.getInstance().isCurrentConnectionIsServer()){

            if (Config.getInstance().getServerLoginStatus() == Config.LoginStatus.NO_LOGIN) {
                uiHandler.removeCallbacks(serverConnectTimeout);
                if (gateway != null) getPresenter().loginGateway(gateway.getMac());
                return;
            }
        }
    }

    /**
     * Case-insensitive, matching the rule used in buildShowGatewayList.
     */
    private boolean judgeBwContainsAddGateway(String sn) {
        for (Gateway gwTemp : bwGatewayList) {
            if (sn.equalsIgnoreCase(gwTemp.getMac())) {
                return true;
            }
        }
        return false;
    }

    private boolean judgeZnContainsAddGateway(String sn) {
        for (ZN_Gateway gwTemp : znGatewayList) {
            if (sn.equalsIgnoreCase(gwTemp.sn)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Called both from the UI thread (bind dialog) and from the Timer thread in
     * onSearchGatewayBack.
     */
    private void bindGateway(String sn) {
        getPresenter().bindGatewayToZNService(sn,true);
    }

}
