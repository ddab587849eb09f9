/*
 * Drives the home screen of the community app: it shows the current house, a banner, shortcut
 * tiles and a red dot for unread messages. The current house is chosen from the list given to
 * initHouse and stored in the shared-preference user record for the logged-in phone. The house
 * header and the smart-home tile set clickTag and call initDataAfterLogin. That method checks
 * three application-wide flags: when all are set it opens the house picker or the gateway flow,
 * otherwise it asks the host activity's presenter to fetch the first missing step. The host
 * activity is cast to ZN_MainActivity in several places, so the fragment only works inside that
 * activity.
 */
package com.dorvivo.smart_community.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.cache.BwMsgCountCache;
import com.fentezo.baselib.logs.LogUtils;
import com.fentezo.baselib.udp.BwGatewayScanner;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ToastUtil;
import com.makeramen.roundedimageview.RoundedImageView;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.message.MsgHomeActivity;
import com.dorvivo.smart_community.adapter.MyBannerAdapter;
import com.dorvivo.smart_community.adapter.MyNetworkBannerAdapter;
import com.dorvivo.smart_community.bean.BannerData;
import com.dorvivo.smart_community.bean.ZN_House;
import com.dorvivo.smart_community.bean.ZN_User;
import com.dorvivo.smart_community.contract.ZN_FragmentHomeContract;
import com.dorvivo.smart_community.ptr.ZN_FragmentHomePtr;
import com.dorvivo.smart_community.util.ZN_SharePrefrencesUtil;
import com.dorvivo.smart_community.util.ZN_Utils;
import com.dorvivo.smart_community.widgets.ListPopDialog;

import java.util.ArrayList;
import java.util.List;

public class ZN_HomeFragment extends BaseMvpFragment<ZN_FragmentHomeContract.Ptr> implements ZN_FragmentHomeContract.View {
    private ImageView mIvMsg;
    private ImageView mIvAdd;
    /**
     * Red dot next to the message icon; refreshMsgCount shows it only while the message count
     * cache holds a total above zero.
     */
    public View vMsg;
    private ImageView ivScan;
    private TextView tvCommunityName;
    private TextView tvHouseName;
    private LinearLayout llSmartHome;
    private LinearLayout llSmartCamera;
    private LinearLayout llInviteVisitor;
    private LinearLayout llFleaMarket;
    private RoundedImageView ivFoodMarket;
    private ConstraintLayout clHouse;
    private ListPopDialog switchHouseListDialog;
    /**
     * Last list passed to initHouse; the house picker dialog is built from it on first use.
     */
    private List<ZN_House> listHouse;
    /**
     * Null until initHouse receives a non-empty list; while null the house picker refuses to open.
     */
    public ZN_House znCurrentHouse;
    protected Banner banner;

    private final String SMART_HOME = "智能家居";
    private final String SMART_MONITORNG = "智能监控";
    private final String SMART_VISITOR = "访客邀请";
    private final String SMART_MARKET = "跳蚤市场";
    /**
     * Pending action for initDataAfterLogin: -1 none, 1 open the house picker, 2 open the gateway
     * flow. It is never reset, so a later call to initDataAfterLogin repeats the last chosen
     * action.
     */
    public int clickTag = -1;

    @Override
    protected int getLayout() {
        return R.layout.dorvivo_fragment_home;
    }

    @Override
    protected void initView(View rootView) {
        clHouse = findViewById(R.id.clHouse);
        tvCommunityName = findViewById(R.id.tvCommunityName);
        tvHouseName = findViewById(R.id.tvHouseName);
        mIvMsg = findViewById(R.id.iv_msg);
        vMsg = findViewById(R.id.vMsg);
        mIvAdd = findViewById(R.id.iv_add_device);
        ivScan = findViewById(R.id.iv_scan);
        // The add-device and scan buttons from the shared layout stay hidden on this screen.
        mIvAdd.setVisibility(View.GONE);
        ivScan.setVisibility(View.GONE);

        banner = findViewById(R.id.banner);
        // Passing null shows the single local default image until network banner data arrives
        // through setBanner.
        setBanner(null);
        llSmartHome = findViewById(R.id.llSmartHome);
        llSmartCamera = findViewById(R.id.llSmartCamera);
        llInviteVisitor = findViewById(R.id.llInviteVisitor);
        llFleaMarket = findViewById(R.id.llFleaMarket);
        ivFoodMarket = findViewById(R.id.ivFoodMarket);
    }

    @Override
    protected void initData() {
    }

    /**
     * A null or empty list hides the community name, shows the no-house prompt and clears the
     * saved current house. Otherwise it picks the saved house, or the first one, then persists and
     * displays it. Any exception here is only logged, and the labels keep their earlier text.
     */
    public void initHouse(List<ZN_House> list) {
        try {
            listHouse = list;
            if (list == null || list.isEmpty()) {
                tvCommunityName.setVisibility(View.GONE);
                tvHouseName.setText(R.string.no_house_prompt);
                refreshCurrentUserCacheInfo(null);
                return;
            } else {
                // The choice depends on the house saved earlier for the current phone, so the
                // selection survives restarts.
                znCurrentHouse = setSelectedHouse(list, ZN_SharePrefrencesUtil.getZnUser(ZNApplication.getApplication().phone).currentHouse);
                refreshCurrentUserCacheInfo(znCurrentHouse);
                tvCommunityName.setVisibility(View.VISIBLE);
                tvCommunityName.setText(znCurrentHouse.communityName);

                tvHouseName.setText(znCurrentHouse.houseName);
            }


        } catch (Exception e) {
            LogHelper.e("ZN_MainActivity is null !!! ");
        }
    }

    /**
     * Matches by hId and falls back to the first entry. Example: with the list [A, B], a saved
     * house with B's hId returns B, and a saved hId found in neither returns A. The list must be
     * non-empty.
     */
    private ZN_House setSelectedHouse(List<ZN_House> list, ZN_House savedHouse) {
        ZN_House selectedHouse = null;
        if (savedHouse != null) {
            for (int i = 0; i < list.size(); i++) {
                if (savedHouse.hId.equals(list.get(i).hId)) {
                    selectedHouse = list.get(i);
                    break;
                }
            }
            if (selectedHouse == null) {
                selectedHouse = list.get(0);
            }
        } else {
            selectedHouse = list.get(0);
        }
        return selectedHouse;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // initLocalData only acts once the views exist, so a visibility hint that arrives before
        // initView does nothing.
        if (isVisibleToUser) {
            initLocalData(false);
        }
    }

    @Override
    protected void initListener() {
        // Each tile first checks the network, then stops if ZN_Utils.noHouse reports no house.
        // Here clickTag is set before that check, so it stays set even when the click goes no
        // further.
        clHouse.setOnClickListener(v -> {
            if (!networkIsConnection()) {
                return;
            }
            clickTag = 1;
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone)) return;
            initDataAfterLogin();
        });

        mIvMsg.setOnClickListener(v -> {
            if (!networkIsConnection()) {
                return;
            }
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone)) return;

            toMsgHomeActivity();
        });
        
        llSmartHome.setOnClickListener(v -> {
            if (!networkIsConnection()) {
                return;
            }
            clickTag = 2;
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone)) return;
            initDataAfterLogin();
        });

        llSmartCamera.setOnClickListener(v -> {
            if (!networkIsConnection()) {
                return;
            }
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone)) return;
            startActivity(new Intent(getActivity(), ZN_MonitorListActivity.class));
        });

        llInviteVisitor.setOnClickListener(v -> {
            if (!networkIsConnection()) {
                return;
            }
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone)) return;
            startActivity(new Intent(getActivity(), ZN_VisitorListActivity.class));
        });

        llFleaMarket.setOnClickListener(v -> {
            if (!networkIsConnection()) {
                return;
            }
            if (ZN_Utils.noHouse(getActivity(), ZNApplication.getApplication().phone)) return;
        });

        ivFoodMarket.setOnClickListener(v -> {
        });
    }

    private void toMsgHomeActivity() {
        startActivity(new Intent(getContext(), MsgHomeActivity.class));
    }

    /**
     * The dialog is created once with the list known at that moment; afterwards the list is only
     * refreshed through notifyDataSetChange after each selection.
     */
    private void showHouseListDialog() {
        if (switchHouseListDialog == null) {
            switchHouseListDialog = ListPopDialog.getTopListDialog(getContext(), listHouse);
        }
        if (znCurrentHouse == null) {
            ToastUtil.getInstance().showToast(getActivity(), getString(R.string.no_house_prompt));
            return;
        }
        switchHouseListDialog.setSelectHId(znCurrentHouse.hId);
        // On selection the labels and the saved user record are updated. The host activity is then
        // asked to reload the gateway list and the banner for the new house's cId, and the
        // dialog's highlighted hId is moved.
        switchHouseListDialog.setOnHouseItemClickListener((adapter, position) -> {
            znCurrentHouse = (ZN_House) adapter.getItem(position);
            tvCommunityName.setText(znCurrentHouse.communityName);
            tvHouseName.setText(znCurrentHouse.houseName);
            refreshCurrentUserCacheInfo(znCurrentHouse);
            ((ZN_MainActivity) requireActivity()).getPresenter().getGatewayList();
            ((ZN_MainActivity) requireActivity()).getBanner(znCurrentHouse.cId);
            switchHouseListDialog.notifyDataSetChange(listHouse, znCurrentHouse.hId);
        });
        switchHouseListDialog.show();
    }

    /**
     * Read-modify-write of the user record stored under the current phone. A blank user is created
     * when none is saved, and a null house clears the selection.
     */
    private void refreshCurrentUserCacheInfo(ZN_House house) {
        ZN_User user = ZN_SharePrefrencesUtil.getZnUser(ZNApplication.getApplication().phone);
        if (user == null) {
            user = new ZN_User();
        }
        user.currentHouse = house;
        ZN_SharePrefrencesUtil.saveZnUser(ZNApplication.getApplication().phone, user);
    }

    @Override
    protected boolean useBaseTitle() {
        return false;
    }

    protected void initLocalData(boolean isFirst) {
        // Both checks are needed: setUserVisibleHint can fire before initView, and refreshMsgCount
        // touches vMsg directly.
        if (hasInitView() && getUserVisibleHint()) {
            refreshMsgCount();
        }
    }

    @Override
    public void refreshUI() {
        refreshMsgCount();
    }

    /**
     * 刷新消息数目
     */
    public void refreshMsgCount() {
        // The dot reflects the combined count across all message kinds, not any single one.
        if (BwMsgCountCache.getInstance().getAllCount() > 0) {
            vMsg.setVisibility(View.VISIBLE);
        } else {
            vMsg.setVisibility(View.GONE);
        }
        LogUtils.d("刷新了消息数：num = " + BwMsgCountCache.getInstance().getAllCount());
    }

    @Override
    public ZN_FragmentHomeContract.Ptr bindPresenter() {
        return new ZN_FragmentHomePtr(this);
    }

    private void toGatawayListActivityOrMainActivity() {
        // Exactly one gateway logs in directly with its MAC. Null, empty or several gateways open
        // the list screen so the user can choose.
        List<Gateway> list = ((ZN_MainActivity) requireActivity()).getGatewayList();
        if (list != null && list.size() == 1) {
            getPresenter().loginGateway(list.get(0).getMac());
        } else {
            startActivity(new Intent(getActivity(), ZN_GatewayListActivity.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Gateway scanning is stopped whenever the fragment leaves the foreground.
        BwGatewayScanner.stopScan();
    }

    @Override
    public void onLoginGatewayLoading() {
        loadProgress("正在登录网关");
    }

    @Override
    public void onLoginGatewaySuccess(int userType, boolean isAdmin, String gwToken, boolean isLan) {
        // Navigation to the main screen waits until the progress dialog has closed.
        dismissProgress(dialog -> ((ZN_MainActivity) requireActivity()).toMainActivity());
    }

    @Override
    public void onLoginGatewayFailed(String failedMsg) {
        // The failure text is shown only after the progress dialog is dismissed, so the two
        // dialogs never overlap.
        dismissProgress(dialog -> {
            //关闭界面弹窗
            showTipDialog(failedMsg);
        });
    }

    @Override
    public List<Gateway> getGatewaysFromServer() {
        return ((ZN_MainActivity) requireActivity()).getGatewayList();
    }

    @Override
    public void onGetUnReadCount(int totalCount, int linkageCount, int scheduleCount) {
        refreshMsgCount();
    }

    public void initDataAfterLogin() {
        // All three steps must have succeeded before the pending clickTag action runs. Otherwise
        // only the first missing step is requested, in the order house list, login, gateway list.
        // Example: the house list is loaded but the login flag is false, so loginToBw is called
        // with the saved phone and password, and nothing else happens in this call.
        if (ZNApplication.getApplication().getHouseListSuccess && ZNApplication.getApplication().loginToFentezoSuccess && ZNApplication.getApplication().getGatewayListSuccess) {
            if (clickTag == 1) {
                showHouseListDialog();
            } else if (clickTag == 2) {
                toGatawayListActivityOrMainActivity();
            }

        } else {
            if (!ZNApplication.getApplication().getHouseListSuccess) {
                ((ZN_MainActivity) requireActivity()).getPresenter().getHouseList();
            } else if (!ZNApplication.getApplication().loginToFentezoSuccess) {
                ZN_User user = ZN_SharePrefrencesUtil.getZnUser(ZNApplication.getApplication().phone);
                ((ZN_MainActivity) requireActivity()).getPresenter().loginToBw(user.phone, user.password);
            } else {
                ((ZN_MainActivity) requireActivity()).getPresenter().getGatewayList();
            }
        }
    }

    /**
     * The network banner is used only when the list is non-empty and its first item has an image
     * URL; otherwise one default drawable is shown. Each call installs a new adapter and indicator
     * and adds the lifecycle observer again.
     */
    public void setBanner(ArrayList<BannerData> data) {
        // Only the first item's URL is checked, so later items with empty URLs are still passed to
        // the network adapter.
        if (data != null && !data.isEmpty() && !TextUtils.isEmpty(data.get(0).imgUrl)) {
            LogHelper.d("加载网络banner");
            ArrayList<String> list = new ArrayList<>();
            for (BannerData banner : data) {
                try {
                    list.add(banner.imgUrl);
                } catch (Exception e) {
                    LogHelper.e("banner 中的数据不正确：" + e.toString());
                }
            }
            banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setAdapter(new MyNetworkBannerAdapter(getActivity(), list))
                    .setIndicator(new CircleIndicator(getActivity()));
        } else {
            LogHelper.d("加载本地banner");
            ArrayList<Integer> list = new ArrayList<>();
            list.add(R.mipmap.ic_default_bg);
            banner.addBannerLifecycleObserver(this)//添加生命周期观察者
                    .setAdapter(new MyBannerAdapter(getActivity(), list))
                    .setIndicator(new CircleIndicator(getActivity()));
        }
    }

    @Override
    public void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);

        // Only reports from the msg_mgmt module refresh the message dot.
        if ("msg_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                // The count is refreshed on the UI thread because it changes view visibility; the
                // null check skips reports that arrive after the fragment is detached.
                activity.runOnUiThread(() -> {
                    refreshMsgCount();
                });
            }

        }
    }
}
