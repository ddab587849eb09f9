/*
 * Runs the home screen: it shows the current gateway's name, a weather and environment banner, a
 * horizontal strip of scenes, room tabs and a two-column device grid, and it passes user actions
 * to the presenter. Loading starts in initView with a location permission check and a GPS check.
 * Each outcome of those checks ends in initWeatherAndGwData. In LAN mode that goes straight to a
 * data version check. Otherwise it runs a chain of permission requests before the version check.
 * Presenter callbacks fill the shared lists that the adapters display, and selectRoomId decides
 * which device query results are accepted. Progress dialogs and update timeouts are driven through
 * uiHandler.
 */
package com.dorvivo.home;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Gateway;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.beans.MultiScene;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.baselib.cache.CatEyeStatusCache;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.cache.PermissionWifiDeviceCache;
import com.fentezo.baselib.functionmodule.camera.cache.CameraStatusCache;
import com.fentezo.baselib.functionmodule.cateye.bean.CatEye;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.utils.GpsUtils;
import com.fentezo.uilibs.activity.ScannerActivity;
import com.fentezo.uilibs.adapter.SpaceDecoration;
import com.fentezo.uilibs.dialog.ListPositionDialog;
import com.fentezo.uilibs.dialog.SceneExeBottomDialog;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ActivityManager;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.dorvivo.MainActivity;
import com.dorvivo.R;
import com.dorvivo.application.ZNApplication;
import com.dorvivo.biometric.DoorLockLocalCleaner;
import com.dorvivo.biometric.OpenDoorDialogHandler;
import com.dorvivo.helper.ProductUIHelper;
import com.dorvivo.home.adapter.GridSpacingItemDecoration;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;
import com.dorvivo.home.adapter.SceneListAdapter;
import com.dorvivo.home.beans.QrBean;
import com.dorvivo.home.contract.HomeContract;
import com.dorvivo.home.ptr.HomePtr;
import com.dorvivo.home.weather.Weather;
import com.dorvivo.message.MsgHomeActivity;
import com.dorvivo.mine.user.UserAddActivity;
import com.dorvivo.product.acgateway.control.ACBatchControlActivity;
import com.dorvivo.product.adjust_light.AdjustLightColorControlActivity;
import com.dorvivo.product.adjust_light.AdjustLightControlActivity;
import com.dorvivo.product.cateye.control.VideoCallActivity;
import com.dorvivo.push.OfflinePushData;
import com.dorvivo.room.ui.RoomManageActivity;
import com.dorvivo.smart_community.bean.ZN_Gateway;
import com.dorvivo.smart_community.ui.ZN_GatewayListActivity;
import com.dorvivo.smart_community.util.ZN_Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 首页fragment
 */
@SuppressWarnings("all")
public class HomeFragment extends BaseMvpFragment<HomeContract.Ptr> implements HomeContract.View {

    /**
     * Expanded in code when the device list becomes empty or the gateway changes, so the whole
     * header is visible again.
     */
    protected AppBarLayout mAppBarLayout;

    /**
     * Its height is subtracted from the device container's height to size the empty view in
     * refreshDevice.
     */
    protected ConstraintLayout mClTop;

    private RecyclerView mRvScene;
    /**
     * Holds the scene strip and is hidden whenever there are no scenes to show.
     */
    private LinearLayout mLayoutScene;

    private ImageView mIvAdd;
    private ImageView mIvMsg;

    /**
     * Tapping it finishes the host activity.
     */
    private ImageView ivBack;

    /**
     * Visible only to gateway admins; opens the scanner for a result with request code 1001.
     */
    private ImageView ivScan;

    /**
     * Shows the current gateway's device name and opens the gateway picker when tapped.
     */
    private TextView mTvGatewayName;

    /**
     * Holds one tab per room plus an extra "all devices" tab with room id -1; each tab's tag holds
     * its room id, which onTabSelected reads back into selectRoomId.
     */
    private TabLayout mTblRoom;

    /**
     * Opens the device-sort and room menu; the second entry's label depends on admin status.
     */
    protected ImageView mIvSetting;

    /**
     * Shown in place of the grid when mDeviceList is empty, with tip text chosen by
     * refreshDevice's type.
     */
    private EmptyView mDeviceEmpty;

    // 当前的所有设备列表控件
    protected ConstraintLayout mLlDevContainer;

    /**
     * Two-column grid; the spacing decoration is also built for 2 columns and must stay in step
     * with the layout manager's span count.
     */
    protected RecyclerView mRvDevice;

    /**
     * Badge bound to the message icon, which initView hides at the start.
     */
    private Badge msgBadge;

    private SceneListAdapter mSceneListAdapter;

    private HomeDeviceListAdapter mDeviceListAdapter;

    /**
     * Gateways kept only when their mac matches a serial in MainActivity's list; the gateway
     * dialog is built on this same instance and is refreshed in place through notifyDataSetChange.
     */
    private List<Gateway> gatewayList = new ArrayList<>();

    /**
     * Set only from non-null results in onGetCurGatewayInfo; used to preselect the dialog row and
     * to skip switching to the gateway already in use.
     */
    private Gateway curGateway;

    /**
     * Scenes grouped by scene device id; the adapter holds this same instance, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<MultiScene> mSceneList = new ArrayList<>();

    /**
     * Rooms from the database plus the inserted "all devices" entry, in the same order as the
     * tabs.
     */
    private List<Room> mRoomList = new ArrayList<>();

    /**
     * Kept so that gateway list callbacks can refresh the dialog while it is showing.
     */
    private ListPositionDialog gatewayListDialog;

    /**
     * Backing list of the device adapter: either all of completeDeviceList or its first
     * unExpandCount entries.
     */
    private List<Device> mDeviceList = new ArrayList<>();

    /**
     * All devices for the selected room, or for every room, after bound dimmer drivers are
     * removed.
     */
    private List<Device> completeDeviceList = new ArrayList<>();

    /**
     * Set once the "more" footer is tapped, so later reloads show the full list; onGatewaySwitch
     * clears it.
     */
    private boolean hasExpand = false;

    /**
     * Size of the list before it is expanded: with 20 devices, the first 16 are shown and a footer
     * is added for the other 4.
     */
    private int unExpandCount = 16;

    /**
     * Shows the weather and the indoor environment values taken from sensor reports.
     */
    protected CustomBanner banner;

    /**
     * -1 selects the "all devices" tab. -2 is set at each gateway load and matches no tab, so
     * onGetAllRoom falls back to the first tab. Until then, all-device results are dropped because
     * onGetAllDevice accepts only -1.
     */
    protected int selectRoomId = -2;
    /**
     * Set in onGetAllRoom to whether the selected room changed, then passed along to
     * queryDeviceToRefreshUI.
     */
    protected boolean resetFilterType = true;

    @Override
    protected int getLayout() {
        return R.layout.app_fragment_home;
    }

    @Override
    protected boolean useBaseTitle() {
        return false;
    }

    @Override
    protected void initView(View view) {
        // The adapters are bound to the shared lists before loading starts, because presenter
        // callbacks write into those lists and notify these adapters.
        ivBack = findViewById(R.id.ivBack);
        mTvGatewayName = findViewById(R.id.tv_gateway_name);
        mIvMsg = findViewById(R.id.iv_msg);
        mIvMsg.setVisibility(View.GONE);
        // A badge text size of 10 is used; the badge attaches to the message icon rather than
        // replacing it.
        msgBadge = new QBadgeView(getContext()).setBadgeTextSize(10, true).bindTarget(mIvMsg);

        mIvAdd = findViewById(R.id.iv_add_device);
        ivScan = findViewById(R.id.iv_scan);

        banner = findViewById(R.id.layout_banner);

        mLayoutScene = findViewById(R.id.layout_scene);
        mRvScene = findViewById(R.id.rv_scene);
        // Scenes scroll sideways in a single row, with small spacing between items.
        LinearLayoutManager sceneLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvScene.setLayoutManager(sceneLayoutManager);
        mSceneListAdapter = new SceneListAdapter(getContext(), R.layout.app_list_item_scene, mSceneList);
        mRvScene.setAdapter(mSceneListAdapter);
        mRvScene.addItemDecoration(new SpaceDecoration(0, 0, getResources().getDimensionPixelSize(R.dimen.bw_spacing_smallest)));

        mTblRoom = findViewById(R.id.tbl_room);

        mIvSetting = findViewById(R.id.iv_setting);
        mClTop = findViewById(R.id.cl_top);
        mLlDevContainer = findViewById(R.id.ll_device_container);
        mDeviceEmpty = findViewById(R.id.empty_view);
        mRvDevice = findViewById(R.id.rv_device);
        // The grid wrapper and the spacing decoration both use 2 columns.
        GridLayoutManagerWrapper deviceLayoutManager = new GridLayoutManagerWrapper(getContext(), 2);
        mRvDevice.setLayoutManager(deviceLayoutManager);
        mDeviceListAdapter = new HomeDeviceListAdapter(getContext(), mDeviceList);
        mRvDevice.addItemDecoration(new GridSpacingItemDecoration(2, getResources().getDimensionPixelOffset(R.dimen.bw_spacing_smallest), false));
        mRvDevice.setAdapter(mDeviceListAdapter);

        // The scan icon is set from admin status first, then the location check starts the first
        // data load.
        mAppBarLayout = findViewById(R.id.app_bar);
        changeVisibleByPermission();
        checkPermissionToInitWeatherAndGwData();
    }

    /**
     * Each path ends in a data load: without permission it requests one with code 2, and the
     * grant, deny and rationale-denied callbacks either re-enter this method or load without
     * location. Location only helps the weather lookup and never blocks the gateway data.
     */
    private void checkPermissionToInitWeatherAndGwData() {
        if (!hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            requestPermission(2, "需要定位权限获取当前城市以及天气", Manifest.permission.ACCESS_FINE_LOCATION);
            return;
        }
        // GPS is checked only on API 26 and above; older versions go straight to loading.
        if (Build.VERSION.SDK_INT >= 26) {
            // 定位服务未开启时提示开启，用于获取当前城市
            boolean gpsEnable = GpsUtils.isGpsEnable(getContext());
            if (!gpsEnable) {
                showGpsTipDialog();
                return;
            }
        }
        initWeatherAndGwData();
    }

    /**
     * The cancel handler loads data without location. The confirm handler opens the location
     * settings with request code 100, and the return is handled in onActivityResult or
     * afterAppSetting, both of which load the data.
     */
    private void showGpsTipDialog() {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "开启定位服务，以获取当前城市以及天气，是否开启位置服务？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog1, which) -> {
                    dialog1.dismiss();
                    initWeatherAndGwData();
                },
                (dialog12, which) -> GpsUtils.toGpsSetting(HomeFragment.this, 100)
        ).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            initWeatherAndGwData();
        } else if (requestCode == 1001) { // 处理扫描结果
            onScanCodeBack(resultCode, data);
        }
    }


    /**
     * Only result code 2000 is handled; other result codes are ignored without a message. A null
     * intent or an unparsable payload shows a failure toast, only action 3 opens a screen, and
     * actions outside 1 to 3 report a wrong instruction.
     */
    private void onScanCodeBack(int resultCode, @Nullable Intent data) {
        switch (resultCode) {
            case 2000: // 处理扫码得到的数据
                if (data != null) {
                    String content = data.getStringExtra("result");
                    //转化为qrbean
                    QrBean qrBean = checkDeviceIdValid(content);
                    if (qrBean != null) {
                        int action = qrBean.getAction();
                        switch (action) {
                            case 1:
                            case 2:
                                break;
                            case 3:
                                //用户
                                Intent intent = new Intent(getContext(), UserAddActivity.class);
                                // The parsed bean is passed whole, so QrBean must be a type that
                                // Intent extras accept.
                                intent.putExtra("QrBean", qrBean);
                                startActivity(intent);
                                break;
                            default:
                                showToast("指令错误");
                                break;
                        }
                    } else {
                        showToast("解析失败");
                    }
                } else {
                    showToast("解析失败");
                }
                break;
        }
    }

    /**
     * Parses the raw scan text as JSON into a QrBean. Text that is not JSON returns null, and the
     * caller treats that as a parse failure.
     */
    private QrBean checkDeviceIdValid(String content) {
        if (content == null) {
            showToast("无法识别的二维码");
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(content, QrBean.class);
        } catch (JsonSyntaxException e) {
            // 非JSON内容的二维码按解析失败处理
            return null;
        }
    }


    /**
     * Weather and gateway data are always requested together, so every permission outcome that
     * reaches this method also starts the device load.
     */
    private void initWeatherAndGwData() {
        getPresenter().getWeather(getContext());
        initGateWayData();
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        super.onRationaleDenied(requestCode);
        initWeatherAndGwData();
    }

    @Override
    protected void afterPermissionDenied(int requestCode, List<String> denyPerms) {
        super.afterPermissionDenied(requestCode, denyPerms);
        initWeatherAndGwData();
    }

    @Override
    protected void afterPermissionGranted(int requestCode, List<String> grantedPerms) {
        super.afterPermissionGranted(requestCode, grantedPerms);
        checkPermissionToInitWeatherAndGwData();
    }

    @Override
    protected void afterAppSetting(int requestCode) {
        super.afterAppSetting(requestCode);
        if (requestCode == 2) {
            if (hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                checkPermissionToInitWeatherAndGwData();
            } else {
                initWeatherAndGwData();
            }
        } else if (requestCode == 100) {
            initWeatherAndGwData();
        }
    }


    /**
     * 根据权限改变页面显示
     */
    @Override
    public void changeVisibleByPermission() {
        // The scan entry is shown only when Config reports the user as gateway admin.
        ivScan.setVisibility(Config.getInstance().isGatewayAdmin() ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化网关数据
     */
    private void initGateWayData() {
        // The room selection is reset to -2 so that the next room list selects its first tab. The
        // LAN branch checks the data version directly. The remote branch starts the chain:
        // getUserPermission, then the device permission callbacks, then getUserWifiPermission,
        // then the wifi permission callbacks, which finally start the version check, the cat eye
        // login and the camera list.
        selectRoomId = -2;
        getPresenter().getUnReadCount();
        loadProgress("加载中");
        if (IsLanCache.getInstance().isLan()) {
            getPresenter().checkVersionToUpdateData();
        } else {
            getPresenter().getUserPermission();
        }
    }

    private void addFootMore(final int type) {
        // The footer is inflated against mRvDevice without being attached, and the adapter places
        // it below the grid.
        View footMore = LayoutInflater.from(getContext()).inflate(R.layout.app_item_click_text, mRvDevice, false);
        // Tapping it copies the full list into the visible one. It redraws with the same type so
        // the empty tip keeps its wording, and it sets hasExpand so that later reloads stay
        // expanded.
        footMore.setOnClickListener(v -> {
            mDeviceList.clear();
            mDeviceList.addAll(completeDeviceList);
            refreshDevice(type);
            hasExpand = true;
        });
        mDeviceListAdapter.setFootView(footMore);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Local data is re-read each time the fragment becomes visible; initLocalData itself does
        // nothing before the view exists.
        if (isVisibleToUser) {
            initLocalData(false);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(v -> requireActivity().finish());
        mTvGatewayName.setOnClickListener(v -> showGatewayListDialog());

        mIvMsg.setOnClickListener(v -> toMsgHomeActivity());

        mIvAdd.setOnClickListener(v -> showListPopView(mIvAdd));

        ivScan.setOnClickListener(v -> toScanActivity());

        mTblRoom.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stopping the scene scroll keeps a running fling from continuing while the grid
                // reloads for the new room.
                mRvScene.stopScroll();
                TextView tabView = (TextView) tab.getCustomView();
                if (tabView != null) {
                    TextViewCompat.setTextAppearance(tabView, R.style.BwTextStyle_MainText_Bold);
                }
                // The tag was stored as the room id in onGetAllRoom; the devices are then queried
                // for that room, or for every room when the id is negative.
                selectRoomId = (int) tab.getTag();
                queryDeviceToRefreshUI(resetFilterType, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The deselected tab goes back to grey, so only the selected tab shows bold text.
                TextView tabView = (TextView) tab.getCustomView();
                if (tabView != null) {
                    TextViewCompat.setTextAppearance(tabView, R.style.BwTextStyle_MainText_Grey);
                }
            }

            // Reselecting the current tab does nothing, so it does not reload the devices.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mIvSetting.setOnClickListener(v -> showPopMenu());

        mDeviceListAdapter.setOnItemClickListener((holder, position) -> {
            // The position is bounds-checked because a click can arrive after the list has been
            // refilled.
            if (checkIndexValid(mDeviceList, position)) {
                Device device = mDeviceList.get(position);
                toDeviceControlActivity(device);
            }
        });

        // The switch control in a scene item runs the scene that the adapter passes in.
        mSceneListAdapter.setSceneSwitchListener(scene -> getPresenter().exeScene(scene));

        mSceneListAdapter.setItemClickListener((adapter, holder, view, position) -> {
            if (checkIndexValid(mSceneList, position)) {
                MultiScene multiScene = mSceneList.get(position);
                // A multi entry holds two scenes that share a scene device id and cannot run from
                // the strip; a single entry runs its one scene.
                if (multiScene.isMulti()) {
                    showToast("该场景通过开关按键控制");
                } else {
                    Scene scene = multiScene.getSceneOne();
                    getPresenter().exeScene(scene);
                }
            }
        });

        mDeviceListAdapter.setOnControlCmdListener(new HomeDeviceListAdapter.OnControlCmdListener() {
            @Override
            public void onReadyToSendCmd(DeviceStatusInfo deviceStatusInfo) {
                // The adapter passes null when there is no status info to send, and this is
                // reported as an unbound driver.
                if (deviceStatusInfo == null) {
                    showToast("未绑定驱动，不可控制");
                    return;
                }
                doDeviceControl(deviceStatusInfo);
            }

            @Override
            public void onDoorReqOpen(int deviceId, String code) {
                doReqDoorCodeToOpen(deviceId, code);
            }

            @Override
            public void onExeSceneSelector(int deviceId) {
                getPresenter().exeSceneSelector(deviceId);
            }

            @Override
            public void controlACExt(DeviceStatusInfo info) {
                getPresenter().controlACExt(info);
            }
        });
    }

    public void doReqDoorCodeToOpen(int deviceId, String code) {
        getPresenter().getDoorLockCodeToOpen(deviceId, code);
    }

    public void doDeviceControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlDevice(deviceStatusInfo, 8000, 10000);
    }

    /**
     * 点击添加按钮弹出的菜单
     *
     * @param view 点击的view
     */
    private void showListPopView(View view) {
        String[] menu;
        // The menu depends on the type of the current house of the user looked up by the
        // application's phone. Type 1 gets the extra "add device" entry, so position 1 can only be
        // picked in that case.
        if (ZN_Utils.getZNUser(ZNApplication.getApplication().phone).currentHouse.type == 1) {
            menu = new String[]{"网关管理", "添加设备"};
        } else {
            menu = new String[]{"网关管理"};
        }

        PopViewHelper.getListAttachView(getActivity(), view, menu, (position, item) -> {
            switch (position) {
                case 0:
                    // The host activity is finished before the gateway list opens, so going back
                    // does not return to this home screen.
                    getActivity().finish();
                    startActivity(new Intent(getActivity(), ZN_GatewayListActivity.class));
                    break;
                case 1:
                    toDeviceAddActivity();
                    break;
            }
        }).show();
    }

    /**
     * 检查数据集中的索引是否有效
     *
     * @param dataList 数据集合
     * @param position 索引位置
     * @return 是否有效
     */
    private boolean checkIndexValid(List dataList, int position) {
        // Returns false for a null list, a negative position or a position past the end.
        if (dataList == null) return false;
        return position >= 0 && position < dataList.size();
    }

    /**
     * 跳转到设备添加
     */
    private void toDeviceAddActivity() {
        Intent intent = new Intent(getContext(), DeviceGroupActivity.class);
        startActivity(intent);
    }

    /**
     * 跳转到扫描页
     */
    private void toScanActivity() {
        Intent intent = new Intent(getContext(), ScannerActivity.class);
        // Type 1 is passed to the scanner, and the result returns with request code 1001.
        intent.putExtra("type", 1);
        startActivityForResult(intent, 1001);
    }

    /**
     * 跳转到消息中心界面
     */
    private void toMsgHomeActivity() {
        Intent intent = new Intent(getContext(), MsgHomeActivity.class);
        startActivity(intent);
    }

    /**
     * 进入设备的控制界面
     *
     * @param device 设备
     */
    private void toDeviceControlActivity(Device device) {
        // Cameras open only when CameraStatusCache reports status 2, and cat eyes only when they
        // are online. ProductUIHelper then picks the control activity, and a null class opens
        // nothing.
        String productType = device.getProductType();
        if ("BwCamera".equals(productType)) {//如果是摄像机，判断是否连接
            String deviceMac = device.getDeviceMac();
            int cameraStatus = CameraStatusCache.getInstance().getCameraStatus(deviceMac);
            if (cameraStatus != 2) {
                showToast("摄像机未连接！");
                return;
            }
        }
        if ("BwCatEye".equals(productType)) {
            String deviceMac = device.getDeviceMac();
            boolean online = CatEyeStatusCache.getInstance().isOnline(deviceMac);
            if (!online) {
                showToast("猫眼不在线");
                return;
            }
        }
        Class cls = ProductUIHelper.getControlActivityCls(device);
        if (cls == null) return;
        Intent intent = new Intent(getContext(), cls);
        // AC group and dimmer screens receive only the device id; every other screen receives the
        // whole Device.
        if (cls == ACBatchControlActivity.class) {//进入空调组控制界面
            int deviceId = device.getDeviceId();
            intent.putExtra("deviceId", deviceId);
        } else if (cls == AdjustLightControlActivity.class || cls == AdjustLightColorControlActivity.class) {
            String deviceAttr = device.getDeviceAttr();
            // For a DimmableL light, IDBind rows whose ParentId is this device are looked up. An
            // empty result blocks opening, while a null result is let through.
            if ("DimmableL".equals(deviceAttr)) {//如果是灯,判断有没有绑定
                List<IDBind> idBinds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac())
                        .getIDBindDao().queryBuilder().where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
                if ((idBinds != null) && (idBinds.size() <= 0)) {
                    showToast("未绑定驱动，无法控制");
                    return;
                }
            }
            intent.putExtra("deviceId", device.getDeviceId());
        } else {
            intent.putExtra("device", device);
        }
        startActivity(intent);
    }

    private void showGatewayListDialog() {
        // Finds the row whose mac matches curGateway; the index stays -1 when there is no current
        // gateway or no match.
        int size = gatewayList.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            Gateway gateway = gatewayList.get(i);
            if (curGateway != null && curGateway.getMac().equals(gateway.getMac())) {
                index = i;
            }
        }
        // The dialog shares gatewayList, and the server refresh requested below updates it in
        // place while it is open.
        gatewayListDialog = PopViewHelper.getTopListDialog(getContext(), gatewayList);
        gatewayListDialog.setSelectIndex(index);
        gatewayListDialog.setItemSelectListener((position, title) -> {
            // Position -10 finishes the host activity and opens the gateway list, as in
            // showListPopView.
            if (position == -10) {
                //跳转到网关管理
                getActivity().finish();
                startActivity(new Intent(getActivity(), ZN_GatewayListActivity.class));
            } else {
                if (!checkIndexValid(gatewayList, position)) return;
                String mac = gatewayList.get(position).getMac();
                // Choosing the gateway already in use does nothing; a different mac asks for
                // confirmation first.
                if ((mac != null) && !mac.equals(curGateway.getMac())) {
                    showSwitchGwDialog(mac);
                }
            }
        });
        gatewayListDialog.show();
        getPresenter().getGatewayList();
    }

    private void showSwitchGwDialog(final String mac) {
        PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "该操作将会切换网关，是否继续？",
                getString(R.string.cancel), getString(R.string.confirm),
                (dialog, which) -> dialog.dismiss(),
                (dialog, which) -> {
                    dialog.dismiss();
                    // The switch starts only after confirmation; the presenter is then given the
                    // selected mac.
                    getPresenter().switchGateway(mac);
                }).show();
    }

    private void showPopMenu() {
        String[] menu;
        // Both menus lead to the same screens: position 0 opens device sort, and any other
        // position opens RoomManageActivity.
        if (Config.getInstance().isGatewayAdmin()) {
            menu = new String[]{getString(R.string.app_device_sort), getString(R.string.room_manage)};
        } else {
            menu = new String[]{getString(R.string.app_device_sort), getString(R.string.room_sort)};
        }
        PopViewHelper.getListAttachView(getContext(), mIvSetting, menu, (position, item) -> {
            if (position == 0) {//设备排序
                toDeviceList();
            } else {//房间编辑
                toRoomList();
            }
        }).show();
    }

    private void toRoomList() {
        Intent intent = new Intent(getContext(), RoomManageActivity.class);
        startActivity(intent);
    }

    private void toDeviceList() {
        Intent intent = new Intent(getContext(), DeviceSortActivity.class);
        // The current room id is passed, which is -1 for the "all devices" tab and -2 before any
        // tab is selected.
        intent.putExtra("roomId", selectRoomId);
        startActivity(intent);
    }

    /**
     * 查询本地数据
     */
    protected void initLocalData(boolean isInit) {
        // Runs only once the view exists and the fragment is visible. The current gateway comes
        // back directly, while the gateway, scene and room queries report through their callbacks.
        if (hasInitView() && getUserVisibleHint()) {
            Gateway gateway = getPresenter().queryCurGatewayInfoFromDb();
            onGetCurGatewayInfo(gateway);

            getPresenter().queryGatewayListFromDB();

            getPresenter().queryAllSceneFromDb();

            getPresenter().queryAllRoomFromDb();

            // isInit is true only from onDataUpdateSuccess: after a data update each stored camera
            // is looked up by mac and a connection is started.
            if (isInit) {
                List<Device> deviceList = getPresenter().queryDeviceByType("BwCamera");
                if (deviceList != null && deviceList.size() > 0) {
                    for (Device device : deviceList) {
                        String deviceMac = device.getDeviceMac();
                        Camera camera = getPresenter().queryCamera(deviceMac);
                        getPresenter().connectCamera(camera);
                    }
                }
            }

            refreshMsgCount();
        }
    }

    /**
     * Type 0 shows the empty-room tip and type 1 the empty-gateway tip, which offers an add button
     * to admins. Other values, such as -1 from status callbacks, keep the current tip. It is
     * synchronized together with the list loaders that refill mDeviceList.
     */
    public synchronized void refreshDevice(int type) {
        if (mDeviceList.size() == 0) {
            if (type == 0) {
                mDeviceEmpty.setTip("当前房间下没有设备！").showButton(false, null);
            } else if (type == 1) {
                if (Config.getInstance().isGatewayAdmin()) {
                    mDeviceEmpty.setTip("当前网关下没有设备,请点击右上角\"+\"号添加设备或下方\"+\"按钮添加设备")
                            .showButton(true, v -> toDeviceAddActivity());
                } else {
                    mDeviceEmpty.setTip("当前网关下没有设备！").showButton(false, null);
                }
            }
            // The empty view fills the space below the header: a 1600 px container with a 600 px
            // top section gives it 1000 px.
            mDeviceEmpty.getLayoutParams().height = mLlDevContainer.getHeight() - mClTop.getHeight();
            mDeviceEmpty.setVisibility(View.VISIBLE);
            mDeviceListAdapter.notifyDataSetChanged();
            mRvDevice.setVisibility(View.GONE);
            // The app bar is expanded so the empty tip is not hidden under a collapsed header.
            mAppBarLayout.setExpanded(true);
        } else {
            mDeviceEmpty.setVisibility(View.GONE);
            mRvDevice.setVisibility(View.VISIBLE);
            // The footer stays only while the visible list is shorter than the full list, so it
            // disappears after expanding.
            if (mDeviceList.size() < completeDeviceList.size()) {
                addFootMore(type);
            } else {
                mDeviceListAdapter.removeFootView();
            }
            mDeviceListAdapter.notifyDataSetChanged();
        }
    }

    public void refreshScene() {
        // The strip is hidden when there are no scenes, and the adapter is notified only when the
        // strip is shown.
        if (mSceneList != null && mSceneList.size() > 0) {
            mLayoutScene.setVisibility(View.VISIBLE);
            mSceneListAdapter.notifyDataSetChanged();
        } else {
            mLayoutScene.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeContract.Ptr bindPresenter() {
        // The presenter receives this view and reports through the HomeContract.View callbacks
        // below.
        return new HomePtr(this);
    }

    @Override
    public void refreshUI() {

    }

    @Override
    public void onWeather(Weather weather) {
        banner.setWeatherInfo(weather);
    }

    /**
     * Closes the progress dialog if no final gateway status arrives in time.
     */
    private final Runnable gwUpdateTimeout = () -> dismissProgress(null);

    @Override
    public void onGatewayUpdateReq() {
        // Waits 90 seconds (90000 ms); final statuses and failures remove this callback first.
        uiHandler.postDelayed(gwUpdateTimeout, 90 * 1000L);
    }

    @Override
    public void onGatewayUpdateStatus(int status) {
        judgeGatewayUpdateState(status);
    }

    private void judgeGatewayUpdateState(int status) {
        // -1 and -2 stop waiting. 0 cancels the gateway timer and moves on to the hub update
        // request. 1 only changes the progress text, so the timer keeps running. 2 ends with a tip
        // that returns to the gateway list activity. Other values are ignored.
        switch (status) {
            case -1:
            case -2:
                uiHandler.removeCallbacks(gwUpdateTimeout);
                dismissProgress(null);
                break;
            case 0:
                uiHandler.removeCallbacks(gwUpdateTimeout);
                getPresenter().requestHubUpdate();
                break;
            case 1:
                loadProgress(R.string.app_gw_hard_downloading);
                break;
            case 2:
                uiHandler.removeCallbacks(gwUpdateTimeout);
                dismissProgress(null);
                showTipDialog(getString(R.string.tip), getString(R.string.app_gw_on_update), getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                    ActivityManager.getInstance().backToActivity(ZN_GatewayListActivity.class);

                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onGatewayUpdateRespFailed(String error) {
        uiHandler.removeCallbacks(gwUpdateTimeout);
        dismissProgress(null);
        showToast(error);
    }

    /**
     * Separate from the gateway timer, so each update step can time out on its own.
     */
    private final Runnable hubUpdateTimeout = () -> dismissProgress(null);

    @Override
    public void onHubUpdateReq() {
        // 3 * 60 * 1000 = 180000 ms, that is three minutes for the hub step.
        uiHandler.postDelayed(hubUpdateTimeout, 3 * 60 * 1000L);
    }

    @Override
    public void onHubUpdateStatus(int status) {
        judgeHubUpdateState(status);
    }

    private void judgeHubUpdateState(int status) {
        // 0 cancels the timer and offers the camera sync without closing the progress dialog here.
        // 1 and 2 only change the progress text. 201 shows a tip that returns to the gateway list.
        // 202 closes the dialog without a message. 1001 and 1002 show tips. Unknown values leave
        // the timer running.
        switch (status) {
            case 0:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                onAllDataUpDate();
                break;
            case -1:
            case -2:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                break;
            case 1:
                loadProgress(R.string.app_hub_hard_downloading);
                break;
            case 2:
                loadProgress(R.string.app_hub_on_update);
                break;
            case 201:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                showTipDialog(getString(R.string.tip), "协调器升级成功，网关即将重启，此过程大概需要一分钟。请等待网关重启后，重新登录。", getString(R.string.confirm), (dialog, which) -> {
                    dialog.dismiss();
                    ActivityManager.getInstance().backToActivity(ZN_GatewayListActivity.class);
                });
                break;
            case 202:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                break;
            case 1001:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                showTipDialog(R.string.app_hub_no_net);
                break;
            case 1002:
                uiHandler.removeCallbacks(hubUpdateTimeout);
                dismissProgress(null);
                showTipDialog(R.string.app_hub_netting);
                break;
            default:
                break;
        }
    }

    protected void onAllDataUpDate() {
        // Cameras waiting to be uploaded are offered for sync; nothing is shown when that list is
        // null or empty.
        List<Camera> oldCameraList = getPresenter().queryWaitAddCamera();
        if ((null != oldCameraList) && (oldCameraList.size() > 0)) {
            PopViewHelper.getTipDialog(getContext(), getString(R.string.tip), "您有摄像机未同步到服务器，是否同步？",
                    getString(R.string.cancel), getString(R.string.confirm),
                    (dialog12, which) -> dialog12.dismiss(),
                    (dialog1, which) -> {
                        dialog1.dismiss();
                        //添加摄像机---
                        getPresenter().addCameraList(oldCameraList);
                    }).show();
        }
    }

    @Override
    public void onHubUpdateRespFailed(String error) {
        uiHandler.removeCallbacks(hubUpdateTimeout);
        // The error toast is shown only after the progress dialog is gone.
        dismissProgress(dialog -> showToast(error));
    }

    @Override
    public void onCheckVersion() {
        loadProgress(R.string.app_data_updating);
    }

    @Override
    public void onDataUpdate(String msg) {
        // The progress text is replaced with each message reported during the data update.
        loadProgress(msg);
    }

    @Override
    public void onDataUpdateSuccess() {
        // Order matters: the dialog closes, then the flagged permission refresh is forwarded to
        // MainActivity once, stale door lock data is cleaned, and the local data is reloaded with
        // camera connections. After that the gateway update check starts, and smart panel children
        // are queried only when a "smart panel" device exists.
        dismissProgress(dialog -> showToast("更新数据成功！"));
        if (freshSmart) {
            // Cleared before the call so the refresh is forwarded once per flagged permission
            // change; requireNonNull throws if the fragment is no longer attached.
            freshSmart = false;
            ((MainActivity) Objects.requireNonNull(getActivity())).refreshSmart("user_mgmt", "fresh_user_permission_smart");
        }
        DoorLockLocalCleaner.checkToCleanUnUseData();
        initLocalData(true);
        checkHardwareUpdate();
        List<Device> list = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(), Config.getInstance().getGatewayInfo().getGatewayMac()).getDeviceDao().queryBuilder().where(DeviceDao.Properties.ProductType.eq("smart panel")).list();
        if (list != null && list.size() > 0) {
            getPresenter().querySmartPanelChildDevice();
        }
    }

    private void checkHardwareUpdate() {
        //请求升级
        getPresenter().requestGatewayUpdate();
    }

    @Override
    public void onDeviceStatusGetSuccess(String attr, List<DeviceStatusInfo> statusInfoList, boolean refreshByReport) {
        // Temperature/humidity and air box statuses feed the banner, and the lists are redrawn
        // only for status reports.
        if ("Temperature Humidity Sensor".equals(attr) || "Air Box".equals(attr)) {//如果控制的是传感器，刷新轮播图
            refreshBannerEnvironment(statusInfoList);
        }
        //刷新列表
        if (refreshByReport) {
            mDeviceListAdapter.notifyDataSetChanged();
            mSceneListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDataUpdateTimeout(String error) {
        // The timeout message tells the user where to update the data by hand.
        dismissProgress(dialog -> showTipDialog(error + ",请到\"我的\"-\"关于\"-\"更新数据\"中手动更新数据"));
    }

    /**
     * Appends to completeDeviceList without clearing it, so callers clear it first. A driver is
     * kept only when no IDBind row has it as ChildId: with light 5 bound to driver 9, driver 9 is
     * hidden and light 5 stays. A null bind list also keeps the driver.
     */
    private void visibleAdjustLightDriver(List<Device> deviceList) {
        if (null != deviceList) {
            for (Device device : deviceList) {
                if ("DimmableLDriver".equals(device.getDeviceAttr()) || "DimmableLCDriver".equals(device.getDeviceAttr())) {//隐藏驱动设备
                    //判断是否已绑定
                    List<IDBind> iDBinds = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                            Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao()
                            .queryBuilder().where(IDBindDao.Properties.ChildId.eq(device.getDeviceId())).list();
                    if (null == iDBinds) {
                        completeDeviceList.add(device);
                        continue;
                    }
                    if (iDBinds.size() <= 0) {
                        completeDeviceList.add(device);
                    }

                } else {//非驱动设备
                    completeDeviceList.add(device);
                }
            }
        }
    }

    @Override
    public synchronized void onGetAllDevice(List<Device> deviceList) {
        //-1 为所有的设备
        if (selectRoomId != -1) return;
        completeDeviceList.clear();
        visibleAdjustLightDriver(deviceList);
        mDeviceList.clear();
        if (hasExpand) {
            mDeviceList.addAll(completeDeviceList);
        } else {
            // With 20 devices and the list not expanded, subList(0, 16) puts the first 16 into
            // mDeviceList and refreshDevice adds the footer.
            if (completeDeviceList.size() > unExpandCount) {
                List<Device> list = completeDeviceList.subList(0, unExpandCount);
                mDeviceList.addAll(list);
            } else {
                mDeviceList.addAll(completeDeviceList);
            }
        }
        refreshDevice(1);
    }

    @Override
    public synchronized void onGetAllRoom(List<Room> roomList) {
        // The tabs are cleared before the null check, so a null room list leaves the tab bar
        // empty.
        mRoomList.clear();
        mTblRoom.removeAllTabs();
        //此处为了重排房间，添加一个所有设备的“房间”
        if (roomList == null) return;
        mRoomList.addAll(roomList);
        int id = -1;
        // The stored sort position of the "all devices" entry (id -1) is used, and a result of -1
        // puts it first.
        int position = getPresenter().queryRoomSortId(id);
        if (position == -1) {
            position = 0;
        }
        Room room = new Room();
        room.setRoomId(id);
        room.setRoomName(getString(R.string.app_all_devices));
        mRoomList.add(position, room);
        for (Room item : mRoomList) {
            String roomName = item.getRoomName();
            int roomId = item.getRoomId();
            TabLayout.Tab tab = mTblRoom.newTab();
            TextView tabView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.app_tab_room, mTblRoom, false);
            tabView.setText(roomName);
            tab.setCustomView(tabView);
            tab.setTag(roomId);
            // Tabs are added unselected; only the chosen tab is selected after the loop.
            mTblRoom.addTab(tab, false);
        }
        int tabCount = mTblRoom.getTabCount();
        // The tab matching selectRoomId is chosen, or index 0 if none matches, which happens after
        // initGateWayData sets -2.
        int index = 0;
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTblRoom.getTabAt(i);
            if (tab != null) {
                if ((int) tab.getTag() == selectRoomId) {
                    index = i;
                    break;
                }
            }
        }
        TabLayout.Tab tab = mTblRoom.getTabAt(index);
        if (tab != null) {
            int lastId = selectRoomId;
            selectRoomId = (int) tab.getTag();
            // The flag records whether the selection moved. select() then fires onTabSelected,
            // because removeAllTabs left no tab selected, and that loads the devices.
            resetFilterType = selectRoomId != lastId;
            tab.select();
        }
    }

    @Override
    public void onGetAllScene(List<Scene> sceneList) {
        // A null list keeps the scenes already shown.
        if (sceneList == null) return;
        mSceneList.clear();
        for (Scene item : sceneList) {
            boolean find = false;
            int itemDeviceId = item.getSceneDeviceId();
            for (MultiScene scene : mSceneList) {
                int deviceId = scene.getDeviceId();
                // Scenes sharing a scene device id other than -1 are merged into one multi entry:
                // A(7), B(-1), C(7) gives [A+C, B]. A third scene with the same id replaces scene
                // two.
                if (itemDeviceId != -1 && itemDeviceId == deviceId) {
                    scene.setMulti(true);
                    scene.setSceneTwo(item);
                    find = true;
                    break;
                }
            }
            if (!find) {
                MultiScene scene = new MultiScene();
                scene.setDeviceId(itemDeviceId);
                scene.setSceneOne(item);
                mSceneList.add(scene);
            }
        }
        refreshScene();
    }

    @Override
    public void onGetDeviceByRoom(int roomId, List<Device> deviceList) {
        // A reply for a room other than the one now selected is dropped.
        if (selectRoomId != roomId) return;
        completeDeviceList.clear();
        visibleAdjustLightDriver(deviceList);
        mDeviceList.clear();
        if (hasExpand) {
            mDeviceList.addAll(completeDeviceList);
        } else {
            if (completeDeviceList.size() > unExpandCount) {
                List<Device> list = completeDeviceList.subList(0, unExpandCount);
                mDeviceList.addAll(list);
            } else {
                mDeviceList.addAll(completeDeviceList);
            }
        }
        // Type 0 picks the "no devices in this room" tip.
        refreshDevice(0);
    }


    @Override
    public void onGetGatewayListFromDb(List<Gateway> localGatewayList) {
        // A null list keeps the previous gateways.
        if (localGatewayList == null) return;
        filterGateway(localGatewayList);
        if (gatewayListDialog != null && gatewayListDialog.isShow()) {
            //网关显示本地的网关列表
            gatewayListDialog.notifyDataSetChange();
        }
    }

    @Override
    public void onGetGatewayListFromServer(List<Gateway> serverGatewayList) {
        if (serverGatewayList == null) return;
        filterGateway(serverGatewayList);
        filterGateway(serverGatewayList);
        if (gatewayListDialog != null && gatewayListDialog.isShow()) {
            gatewayListDialog.notifyDataSetChange();
        }
        // The current gateway is re-read from the database so that the title follows the server
        // data.
        Gateway gateway = getPresenter().queryCurGatewayInfoFromDb();
        onGetCurGatewayInfo(gateway);
    }

    /**
     * Rebuilds gatewayList in the order of MainActivity's list, comparing each serial with the
     * macs without regard to case; the host must be MainActivity.
     */
    private void filterGateway(List<Gateway> gatewayList) {
        this.gatewayList.clear();
        List<ZN_Gateway> znGatewayList = ((MainActivity) requireActivity()).znGatewayList;
        for (ZN_Gateway znGateway : znGatewayList) {
            for (Gateway gateway : gatewayList) {
                if (znGateway.sn.equalsIgnoreCase(gateway.getMac())) {
                    this.gatewayList.add(gateway);
                }
            }
        }

    }

    @Override
    public void onGetCurGatewayInfo(Gateway gateway) {
        // A null gateway keeps the previous name and the previous curGateway.
        if (gateway == null) return;
        curGateway = gateway;
        String gatewayName = gateway.getDeviceName();
        mTvGatewayName.setText(gatewayName);
    }

    @Override
    public void onGatewaySwitchRequest() {
        loadProgress(R.string.app_in_switch);
    }

    @Override
    public void onGatewaySwitchForbid() {
        // In LAN login mode the switch is refused, and the user is pointed back to the gateway
        // list.
        showTipDialog("局域网登录模式，不允许切换网关，请返回网关列表进行切换！");
    }

    @Override
    public void onGatewaySwitch() {
        // Expansion, header state and banner values are reset before the full reload, then the
        // host listener is notified.
        hasExpand = false;
        mAppBarLayout.setExpanded(true);
        resetBannerData();
        initGateWayData();
        if (homeInteraction != null) {
            homeInteraction.onGatewaySwitch();
        }
    }

    @Override
    public void onDeviceControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceControl(int deviceId) {
        dismissProgress(null);
        // Type -1 redraws the grid without changing the empty tip.
        refreshDevice(-1);
    }

    @Override
    public void onDeviceControlTimeout() {
        dismissProgress(dialog -> {
            showToast(getString(R.string.request_timeout));
            // The redraw runs after the dialog has closed, together with the timeout toast.
            refreshDevice(-1);
        });
    }

    @Override
    public void onDoorLockOpenSuccess(int deviceId) {
        dismissProgress(null);
        // The success tip is passed to OpenDoorDialogHandler, which decides when to show it.
        OpenDoorDialogHandler.onDeviceControlSuccess(deviceId, () -> showTipDialog("开锁成功,手机指纹开锁已启用"));
    }

    @Override
    public void onDoorLockOpenFailed(int deviceId, String error) {
        // OpenDoorDialogHandler handles the failure first; the generic error is shown only when it
        // returns false.
        if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(deviceId, error, this::onErrorMsg)) {
            onErrorMsg(error);
        }
    }

    @Override
    public void onDoorLockOpenTimeout(int deviceId) {
        dismissProgress(dialog -> {
            // The same fallback applies to timeouts: the toast appears only if the handler does
            // not take over.
            if (!OpenDoorDialogHandler.onFailedWhenEnableFinger(deviceId, "响应超时", this::showToast)) {
                showToast("响应超时");
            }
        });
    }

    @Override
    public void onSceneControlReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onSceneControl(Scene scene) {
        // The execution dialog opens only after the progress dialog has closed.
        dismissProgress(dialog -> showSceneExeDialog(scene));
    }

    private void showSceneExeDialog(Scene scene) {
        List<SceneInstruct> sceneInstructList = scene.getSceneInstructList();
        // A scene without instructions shows a toast instead of the dialog.
        if (sceneInstructList == null || sceneInstructList.size() == 0) {
            showToast("场景下没有可执行指令");
            return;
        }
        // Closing the dialog runs removeCallbacksAndMessages(null), which clears everything queued
        // on uiHandler, including pending update timeouts.
        SceneExeBottomDialog dialog = PopViewHelper.getSceneExeDialog(getContext(), sceneInstructList.size(), () -> uiHandler.removeCallbacksAndMessages(null));
        dialog.show();
        for (final SceneInstruct instruct : sceneInstructList) {
            int delay = instruct.getDelay();
            // Each instruction is posted with its own delay in milliseconds, so the dialog fills
            // row by row.
            uiHandler.postDelayed(() -> dialog.addDataAndNotify(instruct), delay);
        }
    }

    @Override
    public void onGetUnReadCount(int totalCount, int linkageCount, int scheduleCount) {
        refreshMsgCount();
    }

    @Override
    public void onOldCameraUploading() {
        loadProgress("摄像机同步中");
    }

    @Override
    public void onOldCameraUpLoaded() {
        dismissProgress(null);
        // Devices are queried again after the upload ends, whether it succeeded, failed or timed
        // out.
        queryDeviceToRefreshUI(false, false);
    }

    @Override
    public void onOldCameraUploadFailed(String msg) {
        dismissProgress(dialog -> {
            showToast(msg);
            queryDeviceToRefreshUI(false, false);
        });
    }

    @Override
    public void onOldCameraUploadTimeout() {
        dismissProgress(dialog -> {
            showToast("响应超时");
            queryDeviceToRefreshUI(false, false);
        });
    }

    @Override
    public void onCameraList(List<Camera> cameraList) {
        // The device list refreshes first; then a connection is started for each camera that came
        // back.
        queryDeviceToRefreshUI(false, false);
        if ((cameraList == null) || (cameraList.size() == 0)) {
            return;
        }
        for (Camera camera : cameraList) {
            getPresenter().connectCamera(camera);
        }
    }

    @Override
    public void onCameraListFailed(String msg) {
        LogHelper.e(msg);
    }

    @Override
    public void onCameraStatusChange(String mac, int status) {
        // Only a redraw is needed here, because the adapter reads the camera status when it binds
        // each item.
        refreshDevice(-1);
    }

    @Override
    public void onCatEyeLogin() {
        // After the cat eye login the list of cat eyes is requested.
        getPresenter().getCatEyeList();
    }

    @Override
    public void onCatEyeList(List<CatEye> catEyeList) {
        queryDeviceToRefreshUI(false, false);
        // The status listener is set after the list arrives. A pending offline push then opens the
        // video call once with its mac and is cleared.
        getPresenter().setCatEyeStatusListener();
        //检测是否有离线消息
        OfflinePushData.CatEyePush catEyePush = OfflinePushData.getInstance().getCatEyePush();
        if (catEyePush != null) {
            Intent intent = new Intent(getContext(), VideoCallActivity.class);
            intent.putExtra("catEyeUid", "");
            intent.putExtra("catEyeMac", catEyePush.getCateEyeMac());
            startActivity(intent);
            OfflinePushData.getInstance().setCatEyePush(null);
        }
    }

    @Override
    public void onCatEyeStatusChange(String mac, boolean isOnline) {
        refreshDevice(-1);
    }

    @Override
    public void onAddUserDevice(boolean success) {
        dismissProgress(null);
    }

    @Override
    public void onGetUserPermissionWifiDevice(List<String> macList) {

        PermissionWifiDeviceCache.getInstance().cachePermissionWifiDeviceList(macList);
        getPresenter().checkVersionToUpdateData();
        getPresenter().loginCatEyeServer(getContext());
        getPresenter().getCameraList();
    }

    @Override
    public void onGetUserPermissionWifiDeviceError(String msg) {
        getPresenter().checkVersionToUpdateData();
        getPresenter().loginCatEyeServer(getContext());
        getPresenter().getCameraList();
    }

    @Override
    public void onGetUserPermissionDevice(boolean swhDev, List<Device> deviceList) {
        // The switch flag is cached, then the chain continues with the wifi permissions, as it
        // also does on error.
        PermissionWifiDeviceCache.getInstance().setSwhOn(swhDev);
        getPresenter().getUserWifiPermission();
    }

    @Override
    public void onGetUserPermissionDeviceError(String msg) {
        getPresenter().getUserWifiPermission();
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    @Override
    public void onGetQuickDevList(boolean hasQuickDevice) {

    }

    @Override
    public void onQuerySmartPanelChildDeviceReq() {
        loadProgress("处理数据中");
    }

    @Override
    public void onQuerySmartPanelChildDevice(boolean success) {
        dismissProgress(null);
    }

    /**
     * Set when a permission report targets the current user, and consumed once in
     * onDataUpdateSuccess.
     */
    boolean freshSmart;

    /**
     * Optional host listener, called at the end of onGatewaySwitch.
     */
    public void setHomeInteraction(HomeInteraction homeInteraction) {
        this.homeInteraction = homeInteraction;
    }

    private HomeInteraction homeInteraction;

    @Override
    public void onMsgReport(String module, String action, int code, String params) {
        super.onMsgReport(module, action, code, params);
        if ("device_mgmt".equals(module)) {
            queryDeviceToRefreshUI(false, resetFilterType);
        } else if ("user_mgmt".equals(module)) {
            if ("user_permission_set".equals(action)) {
                // For a permission report, params must hold a "user" object with "phone_num"; the
                // reload runs only when that number is the current user.
                JsonObject dataObj = JsonParser.parseString(params).getAsJsonObject();
                JsonObject user = dataObj.get("user").getAsJsonObject();
                String userName = user.get("phone_num").getAsString();
                if (Config.getInstance().getCurrentUser().equals(userName)) {//如果是配置的用户是自己则更新
                    freshSmart = true;
                    getPresenter().getUserPermission();
                }
            }
        } else if ("scene_mgmt".equals(module)) {
            getPresenter().queryAllSceneFromDb();
        } else if ("control_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(() -> {
                    mDeviceListAdapter.notifyDataSetChanged();
                    mSceneListAdapter.notifyDataSetChanged();
                    refreshBannerEnvironment(params);
                });
            }
        } else if ("room_mgmt".equals(module)) {
            getPresenter().queryAllRoomFromDb();
        } else if ("msg_mgmt".equals(module)) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(this::refreshMsgCount);
            }
        }
    }

    /**
     * 展示banner上面的室内环境
     *
     * @param statusInfoList 数据
     */
    protected void refreshBannerEnvironment(List<DeviceStatusInfo> statusInfoList) {
        // The list form comes from status queries, and the string form below comes from raw
        // control reports.
        banner.bindDataToView(statusInfoList);
    }

    /**
     * 解析上报的指令
     *
     * @param params 上报解析
     */
    protected void refreshBannerEnvironment(String params) {
        banner.parseReportToRefreshUi(params);
    }

    protected void resetBannerData() {
        // Null-checked because a gateway switch can happen before initView has set the banner.
        if (banner != null) {
            banner.resetEnvironmentValue();
        }
    }

    /**
     * 根据房间查询设备
     */
    protected void queryDeviceToRefreshUI(boolean reSelectAll, boolean isFreshBar) {
        // Negative ids (-1 for all devices, -2 before a tab is selected) query every device;
        // results come back through onGetAllDevice or onGetDeviceByRoom, which both check
        // selectRoomId.
        if (selectRoomId < 0) {
            getPresenter().queryAllDeviceFromDb();
        } else {
            getPresenter().queryDeviceByRoom(selectRoomId);
        }
    }

    /*****本地消息提醒-------------*/

    private void refreshMsgCount() {
    }

    /**
     * Lets the host react after this fragment has switched gateways and started reloading.
     */
    public interface HomeInteraction {
        void onGatewaySwitch();
    }
}
