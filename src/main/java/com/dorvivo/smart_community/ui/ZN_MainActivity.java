/*
 * Hosts the community home and mine tabs in a pager that cannot be swiped, and drives a chain of
 * presenter callbacks after sign-in. The house list loads first. Its success loads the current
 * house's banners and calls loginToBw with the stored user's phone and password. A later
 * gateway-list result fills three gateway lists, runs the update, overlay and offline-push checks,
 * and logs in to the first listed gateway. Each *Loading callback opens a progress dialog that the
 * matching result callback closes. Home fragment's clickTag value 2 marks a pending jump to the
 * gateway screens and is reset to -1 once acted on.
 */
package com.dorvivo.smart_community.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.aries.ui.widget.alert.UIAlertDialog;
import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.iflyasr.ASRHelper;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.fragment.BaseFragment;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.NoScrollViewPager;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.dorvivo.MainActivity;
import com.dorvivo.MainPagerAdapter;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.home.funtionguide.HomeGuideHelper;
import com.dorvivo.push.OfflinePushData;
import com.dorvivo.smart_community.bean.BannerData;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_MainContract;
import com.dorvivo.smart_community.ptr.ZN_MainPresenter;
import com.dorvivo.smart_community.util.ZN_Utils;
import com.dorvivo.smart_community.widgets.QrcodeFullScreenDialog;
import com.dorvivo.update.AppUpdateHelper;
import com.dorvivo.update.AppUpdateService;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ZN_MainActivity extends BaseMvpActivity<ZN_MainContract.Ptr> implements ZN_MainContract.View {
    private NoScrollViewPager mVpMain;
    private BottomNavigationView mBnavMain;
    private FloatingActionButton fabUnlock;
    private MainPagerAdapter mPagerAdapter;
    private List<BaseFragment> fragments;
    private ZN_HomeFragment homeFragment;
    private ZN_MineFragment mineFragment;
    private ZN_User znUser;
    /**
     * These four lists are only refilled with clear() and addAll(). The objects returned by
     * getGatewayList, getGatewaysFromServer and getHouseList therefore stay the same and show
     * later results.
     */
    private ArrayList<ZN_Gateway> znGatewayList = new ArrayList<>();
    private List<Gateway> bwGatewayList = new ArrayList<>();
    private List<Gateway> showGatewayList = new ArrayList<>();
    private List<ZN_House> houseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dorvivo_activity_main);
        setTitle("主页");
    }

    @Override
    public ZN_MainContract.Ptr bindPresenter() {
        return new ZN_MainPresenter(this);
    }

    @Override
    public void onBackPressed() {
        // Unless a forced logout is flagged, Back opens the logout confirmation (local-only
        // variant) instead of leaving the screen.
        if (Config.getInstance().isForceLogout()) {
            super.onBackPressed();
        } else {
            showLogoutTip(false);
        }
    }

    /**
     * With sendLogout true, confirming goes through the presenter's logOut, and cleanup waits for
     * onLogoutSuccess. With false, the same SDK logout, application reset, stored-user clearing
     * and finish run at once, without a server call.
     */
    public void showLogoutTip(boolean sendLogout) {
        PopViewHelper.getTipDialog(this, getString(R.string.tip), "是否要退出登录？", getString(R.string.cancel), getString(R.string.confirm)
                , (dialog, which) -> {
                    //取消不执行操作
                    dialog.dismiss();
                }, (dialog, which) -> {
                    dialog.dismiss();

                    if (sendLogout) {  // 用户触发退出
                        getPresenter().logOut();
                    } else {  // 本地直接退出
                        BwSDK.getUserModule().logout();
                        ZNApplication.getApplication().reset();
                        ZN_Utils.clearZnUser(ZNApplication.getApplication().phone);
                        finish();
                    }
                }).show();
    }

    @Override
    protected void initView() {
        // Read once here; onGetHouseListSuccess later takes the phone and password for loginToBw
        // from this object.
        znUser = ZN_Utils.getZNUser(ZNApplication.getApplication().phone);

        ASRHelper.getInstance().init(this, "YOUR_IFLYTEK_APP_ID");
        mVpMain = (NoScrollViewPager) findViewById(R.id.vp_main);
        mBnavMain = (BottomNavigationView) findViewById(R.id.bnv_main);
        fabUnlock = findViewById(R.id.fabUnlock);

        HomeGuideHelper.getInstance().init(this);
        // The guide helper is initialised against this activity and released in releaseResources.
        HomeGuideHelper.getInstance().setVoiceGuideTarget(fabUnlock);

        homeFragment = new ZN_HomeFragment();
        mineFragment = new ZN_MineFragment();

        // Pager index 0 is the home fragment and index 1 is the mine fragment, in this insertion
        // order.
        fragments = new ArrayList<>();
        fragments.add(homeFragment);
        fragments.add(mineFragment);

        this.mPagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        mVpMain.setAdapter(this.mPagerAdapter);
        // With two pages, a limit of 2 keeps both fragments from being torn down when tabs change,
        // so homeFragment keeps its state for the callbacks below.
        mVpMain.setOffscreenPageLimit(2);
        // Starts the load chain; the house-list callbacks follow.
        getPresenter().getHouseList();
    }

    @Override
    protected void refreshUi() {
        // Sends a visible hint to the current page again; for ZN_MineFragment this reloads the
        // user's name and avatar.
        Fragment currentFragment = mPagerAdapter.getCurrentFragment();
        if (currentFragment != null) {
            currentFragment.setUserVisibleHint(true);
        }

    }

    @Override
    protected void releaseResources() {
        HomeGuideHelper.getInstance().release();
    }

    @Override
    protected void initListener() {

        // Setting a reselect listener keeps the selection listener from firing when the already
        // selected tab is tapped again.
        mBnavMain.setOnNavigationItemReselectedListener(item -> {
            // Do nothing tab is under selected
        });

        // Maps the tapped item to a pager index without a page animation; returning true lets the
        // item show as selected.
        mBnavMain.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.nav_my_home:
                    mVpMain.setCurrentItem(0, false);
                    break;
                case R.id.nav_smart_control:
                    mVpMain.setCurrentItem(1, false);
                    break;
                case R.id.nav_defence:
                    mVpMain.setCurrentItem(2, false);
                    break;
                case R.id.nav_mine:
                    mVpMain.setCurrentItem(3, false);
                    break;
            }
            return true;
        });

        fabUnlock.setOnClickListener(v -> {
            // When ZN_Utils.noHouse returns true, the QR unlock dialog is not opened.
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone))
                return;

            showQrcodeDialog();
        });
    }

    private void showQrcodeDialog() {
        QrcodeFullScreenDialog qrcodeFullScreenDialog = new QrcodeFullScreenDialog(ZN_MainActivity.this,"将二维码靠近梯口机扫描开锁");
        new XPopup.Builder(ZN_MainActivity.this)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(qrcodeFullScreenDialog)
                .show();
        qrcodeFullScreenDialog.show();
    }

    @Override
    protected void onLanguageChanged(Locale newLocale) {
        // A language change just closes this screen.
        finish();
    }

    public void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Passes the ZN gateway list last filled by onGetGatewayListSuccess; before that callback
        // it is empty.
        intent.putParcelableArrayListExtra("znGatewayList", znGatewayList);
        startActivity(intent);
    }

    @Override
    public void onNoConnection() {
        super.onNoConnection();
    }

    @Override
    public void onGetHouseListLoading() {
        loadProgress("数据初始化中");
    }

    @Override
    public void onGetHouseListFailure(String message) {
        // The failure message is shown only after the progress dialog has closed, through its
        // dismiss callback.
        dismissProgress(onDismissListener -> showTipDialog(message));
    }

    @Override
    public void onGetHouseListSuccess(List<ZN_House> houseList) {
        dismissProgress(null);
        this.houseList.clear();
        this.houseList.addAll(houseList);
        homeFragment.initHouse(this.houseList);
        // Re-reads the stored user rather than using znUser, so the house is the one saved at this
        // moment. A null house skips the banner request.
        ZN_House house = ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse;
        if (house != null) getBanner(house.cId); // a new account has no house yet
        // Sign-in continues even when no house exists, using the credentials read in initView.
        getPresenter().loginToBw(znUser.phone, znUser.password);
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {
        // Returns the same list object as getGatewayList.
        return showGatewayList;
    }

    @Override
    public void onUnBindOrQuitGatewayLoading() {
        loadProgress("正在解绑");
    }

    @Override
    public void onUnBindGatewaySuccess() {
        dismissProgress(onDismissListener -> {
            ToastUtil.getInstance().showToast(getApplicationContext(), "解绑成功");
        });
    }

    @Override
    public void onUnBindGatewayFailure(String failureMsg) {
        dismissProgress(onDismissListener -> showTipDialog("解绑失败：\n" + failureMsg));
    }

    @Override
    public void onLogoutLoading() {
        loadProgress("正在登出");
    }

    @Override
    public void onLogoutSuccess() {
        // Cleanup runs in the dismiss callback, so finish() happens only after the progress dialog
        // is gone.
        dismissProgress(onDismissListener -> {
            BwSDK.getUserModule().logout();
            ZNApplication.getApplication().reset();
            ZN_Utils.clearZnUser(ZNApplication.getApplication().phone);
            finish();
        });
    }

    @Override
    public void onLogoutFailed(String failedMsg) {
        dismissProgress(onDismissListener -> ToastUtil.getInstance().showToast(getApplicationContext(), failedMsg));
    }

    public void getBanner(String communityId) {
        // The community id comes from the current house chosen in onGetHouseListSuccess.
        getPresenter().getBanner(2, communityId);
    }

    @Override
    public void onGetBannerLoading() {

    }

    @Override
    public void onGetBannerSuccess(ArrayList<BannerData> bannerDatas, String msg) {
        homeFragment.setBanner(bannerDatas);

        // Caches the fresh banners on the stored current house, passing only the house to
        // saveZNUser, so onGetBannerFailed can fall back to them later.
        ZN_House znHouse= ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse;
        if (znHouse != null){
            znHouse.bannerDatas=bannerDatas;
            ZN_Utils.saveZNUser(null,null,null,znHouse,null,null,null,null);
        }
    }

    @Override
    public void onGetBannerFailed(String failedMsg) {
        LogHelper.d("banner 获取失败");
        // Reads the stored user again, so the fallback shows the last saved banners of the
        // current house.
        ZN_House house = ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse;
        // Without a house or any cached banners, the failure leaves the home banner untouched.
        if (house != null && house.bannerDatas != null) {
            homeFragment.setBanner(house.bannerDatas);
        }
    }

    @Override
    public void onLoginToFenteZoLoading() {
        loadProgress("数据初始化中");
    }

    @Override
    public void onLoginToFentezoFailed(String failedMsg) {
        dismissProgress(onDismissListener -> showTipDialog(failedMsg));
    }

    @Override
    public void onGetGatewayListLoading() {
        loadProgress("网关初始化中");
    }

    @Override
    public void onGetGatewayListSuccess(List<ZN_Gateway> znGatewayList, List<Gateway> bwGatewayList,
                                        List<Gateway> showGatewayList) {
        // Closes the progress dialog, then copies all three lists before the checks run.
        // afterGetGatewaySuccessTodo reads showGatewayList.
        dismissProgress(null);
        this.znGatewayList.clear();
        this.znGatewayList.addAll(znGatewayList);
        this.bwGatewayList.clear();
        this.bwGatewayList.addAll(bwGatewayList);
        this.showGatewayList.clear();
        this.showGatewayList.addAll(showGatewayList);
        checkAppUpdateAndMaoyanPermissionAndLoginGateway();
        afterGetGatewaySuccessTodo();
    }

    @Override
    public void onGetGatewayListFailed(String failedMsg) {
        dismissProgress(onDismissListener -> LogHelper.d("网关数据初始化失败"));
    }

    @Override
    public void onLoginGatewayLoading() {
        LogHelper.d("正在星城主页登录网关");
    }

    @Override
    public void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken,
                                      boolean isLan) {
        LogHelper.d("星城主页中网关登录成功");
        if (homeFragment != null) {
            homeFragment.getPresenter().getUnReadCount();
            // A tag of 2 means the home page asked for the gateway screen before the login
            // finished. Resetting it to -1 keeps later logins from opening MainActivity again.
            if (homeFragment.clickTag == 2) {
                toMainActivity();
                homeFragment.clickTag = -1;
            }
        }
    }

    @Override
    public void onLoginGatewayFailed(String failedMsg) {
        LogHelper.d("星城主页中网关登录失败");
    }

    private void afterGetGatewaySuccessTodo() {
        // Logs in only when the first shown gateway has a MAC. With no usable gateway, a pending
        // tag of 2 opens the gateway list screen instead.
        if (!showGatewayList.isEmpty() && !TextUtils.isEmpty(showGatewayList.get(0).getMac())) {
            getPresenter().loginGateway(showGatewayList.get(0).getMac());
        } else {
            if (homeFragment != null && homeFragment.clickTag == 2) {
                startActivity(new Intent(getActivity(), ZN_GatewayListActivity.class));
                homeFragment.clickTag = -1;
            }
        }
    }

    /**
     * 当前用户的网关列表
     */
    public List<Gateway> getGatewayList() {
        return showGatewayList;
    }

    /**
     * 当前用户绑定的各房屋列表
     */
    public List<ZN_House> getHouseList() {
        return houseList;
    }

    /**
     * A pending update dialog takes precedence; the overlay check and offline push are only looked
     * at when there is no update info. Clearing the info makes the update prompt appear once.
     */
    private void checkAppUpdateAndMaoyanPermissionAndLoginGateway() {
        // 检查是否需要更新APP
        AppUpdateHelper.UpDateInfo upDateInfo = AppUpdateHelper.getInstance().getAppUpdateInfo();
        if (upDateInfo != null) {
            showAppUpdateTip(upDateInfo);

            //弹出更新对话框后清除
            AppUpdateHelper.getInstance().setAppUpdateInfo(null);
        } else {
            // 检查是否需要打开悬浮窗权限
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Overlay permission only exists from API 23 (M), so older devices skip the
                // prompt.
                boolean canDrawOverlays = Settings.canDrawOverlays(this);
                if (!canDrawOverlays) {
                    showOverLayTip();
                }
            }
            // 检测是否有消息需要处理
            OfflinePushData.CatEyePush catEyePush = OfflinePushData.getInstance().getCatEyePush();
            // An unhandled offline cat-eye push triggers a login to its own gateway and is marked
            // handled so it runs once. afterGetGatewaySuccessTodo then still asks for a login to
            // the first listed gateway.
            if (catEyePush != null && !catEyePush.isHasDeal()) {
                LogUtils.d("有待处理的猫眼离线推送");
                String gatewayMac = catEyePush.getGatewayMac();
                getPresenter().loginGateway(gatewayMac);
                catEyePush.setHasDeal(true);
            }
        }
    }


    private UIAlertDialog overLayertipDialog;

    private void showOverLayTip() {
        // The dialog is built and shown only once per activity instance; later calls do nothing,
        // even after it is dismissed.
        if (overLayertipDialog == null) {
            overLayertipDialog = PopViewHelper.getTipDialog(this, getString(R.string.tip), "当前未开启悬浮窗权限，是否开启权限在后台接收猫眼来电？", getString(R.string.cancel), "去开启", (dialog, which) ->
                    dialog.dismiss(), (dialog, which) -> {
                dialog.dismiss();
                Intent overLayerIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
                // The package: URI points the settings screen at this app's own entry.
                overLayerIntent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(overLayerIntent, 102);
            });
            overLayertipDialog.show();
        }
    }


    private void showAppUpdateTip(AppUpdateHelper.UpDateInfo upDateInfo) {
        PopViewHelper.getTipDialog(this, "版本更新-" + upDateInfo.getVersionName(), "有新版APP可以更新，是否更新？", "下次再说", "马上更新", (dialog, which) ->
                dialog.dismiss(), (dialog, which) -> {

            //判断读写权限是否授权
            if (!hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                requestPermission(1, "更新需要存储权限", Manifest.permission.WRITE_EXTERNAL_STORAGE);
            } else {
                dialog.dismiss();

                Intent it = new Intent(ZN_MainActivity.this, AppUpdateService.class);
                // AppUpdateService gets the version code, the checksum and the APK URL from these
                // extras.
                it.putExtra("versionCode", upDateInfo.getVersionCode());
                it.putExtra("md5", upDateInfo.getMd5());
                it.putExtra("apkUrl", upDateInfo.getUrl());
                startService(it);
            }
        }).show();
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // SDK message reports are passed on to the home fragment once the base class has handled
        // them.
        if (homeFragment != null) {
            homeFragment.onMsgReport(module, event, code, jsonData);
        }
    }

    @Override
    public boolean useBaseTitle() {
        return false;
    }
}
