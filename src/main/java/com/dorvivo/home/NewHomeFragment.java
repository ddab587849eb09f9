/*
 * Adds a device-type filter to the home screen, as a sliding vertical tab strip shown in an
 * overlay. Tab titles come from the product types stored for the current room (initTypeTabs).
 * Choosing a tab turns the title into a product-type condition that doFilterQuery sends to the
 * presenter, and updates the floating type icon. The class also holds the banner's quick camera,
 * door lock and contacts entries back until the server quick list and the matching local list have
 * both arrived. It forwards status, deletion, lifecycle and config results to the banner.
 */
package com.dorvivo.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Camera;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.cache.IsLanCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.functionmodule.device.message.common.DevDelMsg;
import com.fentezo.baselib.greendao.DeviceDao;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.SizeUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.dorvivo.R;
import com.dorvivo.home.funtionguide.HomeGuideHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.SimpleTabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class NewHomeFragment extends HomeFragment {

    /**
     * Overlay inflated in initView that holds the tab strip; tapping its empty area dismisses it
     * without changing the filter.
     */
    private ConstraintLayout mPopView;
    private VerticalTabLayout mTabType;
    /**
     * Titles of the tabs shown now, rebuilt by initTypeTabs; the first entry is always the
     * all-devices title, and the rest follow the order of allTypes.
     */
    private List<String> typeNames = new ArrayList<>();

    /**
     * These titles act both as tab text and as switch keys in doFilterQuery, so a title read back
     * from a tab selects its query directly.
     */
    private final String all = "全部";
    private final String light = "照明";
    private final String curtain = "遮阳";
    private final String power = "电源";
    private final String appliance = "家电";
    private final String thermostat = "暖通";
    private final String security = "安防";
    private final String environment = "环境";
    private final String doorLock = "门锁";
    private final String transport = "接口";
    private final String video = "视频";

    /**
     * Fixes the order in which tabs appear; allTypes[0] must stay the all-devices entry because
     * initTypeTabs always enables that index.
     */
    private String[] allTypes = {all, light, curtain, power, appliance,
            thermostat, security, environment, doorLock, transport, video};

    /**
     * Current filter title; it survives room changes unless queryDeviceToRefreshUI finds it
     * missing from the new room's tabs.
     */
    private String selectProductType = all;
    private ImageView mIvCurrentType;
    private TextView mTvHolder;

    /**
     * The three flags gate the banner's quick entries: each refresh runs only once the server
     * quick list and the related local list have both been loaded, in either order.
     * onGatewaySwitch clears them.
     */
    private boolean hadPullQuickDevListFromServer = false;
    private boolean hadUpdateLocalCameraList = false;
    private boolean hadUpdateLocalDeviceList = false;

    @Override
    protected void initView(View v) {
        ConstraintLayout rootLayout = (ConstraintLayout) v;
        // The overlay is inflated into the root ConstraintLayout and starts GONE, so it covers the
        // page only while the filter is open.
        mPopView = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.app_pop_filter_device_type, rootLayout, false);
        mTabType = mPopView.findViewById(R.id.tab_device_type);
        mPopView.setVisibility(View.GONE);
        rootLayout.addView(mPopView);

        mIvCurrentType = (ImageView) findViewById(R.id.iv_type);
        mTvHolder = (TextView) findViewById(R.id.tv_holder);
        super.initView(v);

        //把父Fragment set到banner中
        banner.setHostFragment(this);

        // Posted so that reLayoutIcon reads the container heights after the views have been laid
        // out; run earlier, it would size the holder from zero heights.
        mIvCurrentType.post(new Runnable() {
            @Override
            public void run() {
                reLayoutIcon(0);
            }
        });

        HomeGuideHelper.getInstance().setSortGuideTarget(mIvSetting);
        HomeGuideHelper.getInstance().setFilterGuideTarget(mIvCurrentType);
    }

    @Override
    public void onDataUpdateSuccess() {
        super.onDataUpdateSuccess();
        HomeGuideHelper.getInstance().showGuideView();
        hadUpdateLocalDeviceList = true;
        if(!IsLanCache.getInstance().isLan()){
            getPresenter().getQuickDeviceList();
        }
    }

    @Override
    public void onGetAllScene(List<Scene> scenes) {
        super.onGetAllScene(scenes);
        HomeGuideHelper.getInstance().setSceneHasGet(true);
        HomeGuideHelper.getInstance().showGuideView();
    }

    @Override
    public void onGetQuickDevList(boolean isSuccess) {
        super.onGetQuickDevList(isSuccess);
        hadPullQuickDevListFromServer = true;
        tryToRefreshQuickCamera();
        tryToRefreshQuickDoorLock();
    }

    private void tryToRefreshQuickDoorLock(){
        // Door lock and contacts entries depend on the local device list, so both wait for
        // hadUpdateLocalDeviceList.
        if(hadPullQuickDevListFromServer && hadUpdateLocalDeviceList){
            banner.refreshQuickDoorLock();
            banner.refreshQuickContacts();
        }
    }

    @Override
    public void onCameraList(List<Camera> cameras) {
        hadUpdateLocalCameraList = true;
        tryToRefreshQuickCamera();
        super.onCameraList(cameras);
    }

    @Override
    public void onCameraListFailed(String errmsg) {
        hadUpdateLocalCameraList = true;
        tryToRefreshQuickCamera();
        super.onCameraListFailed(errmsg);
    }

    private void tryToRefreshQuickCamera(){
        if(hadPullQuickDevListFromServer && hadUpdateLocalCameraList){
            banner.refreshQuickCamera();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();

        //根据AppBarLayout的滑动状态调整mIvCurrentType的位置
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                reLayoutIcon(verticalOffset);
            }
        });

        //类型按钮
        mIvCurrentType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterPop();
            }
        });

        mPopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideFilterPop(null);
            }
        });

        // Selecting a tab highlights it at once, but the filter query waits until the strip has
        // finished sliding out.
        mTabType.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                changeTabBg(tab);
                hideFilterPop(tab);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
    }

    /**
     * Turns a tab title into a presenter query on the stored ProductType column, with some cases
     * also checking DeviceAttr. The all-devices case depends on the room: a negative selectRoomId
     * means every room. Any other title that matches no case runs no query and keeps the current
     * icon.
     */
    private void doFilterQuery(String type) {
        switch (type) {
            case all:
                if(selectRoomId < 0){
                    //在所有设备中查询所有的设备
                    getPresenter().queryAllDeviceFromDb();
                }else {
                    //在房间中查询房间中的所有的设备
                    getPresenter().queryDeviceByRoom(selectRoomId);
                }
                changeCurrentTypeIcon(R.drawable.app_icon_device_filter);
                break;
            case light:
                // The condition is a raw WHERE fragment: OR groups are bracketed so the presenter
                // can join them to its room condition without changing precedence.
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, "(" + DeviceDao.Properties.ProductType.columnName + "=\"On/Off Light\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Dimmable Light\")");
                changeCurrentTypeIcon(R.drawable.app_icon_device_light);
                break;
            case curtain:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, DeviceDao.Properties.ProductType.columnName + "=\"Window Covering Device\"");
                changeCurrentTypeIcon(R.drawable.app_icon_device_curtain);
                break;
            case power:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, "(" + DeviceDao.Properties.ProductType.columnName + "=\"Mains Power Outlet\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"On/Off Output\")");
                changeCurrentTypeIcon(R.drawable.app_icon_device_power);
                break;
            case appliance:
                // IR rows count as appliances only when their DeviceAttr differs from the product
                // type itself; thermostat and interface use the same rule for AC gateway and Data
                // Transport.
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, "(" + DeviceDao.Properties.ProductType.columnName + "=\"Air Condition\" OR "
                                + DeviceDao.Properties.ProductType.columnName + "=\"Background Music\" OR "
                                + DeviceDao.Properties.ProductType.columnName + "=\"Xiangwang Background Music\" OR "
                        + "(" + DeviceDao.Properties.ProductType.columnName + "=\"IR\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"IR\")"
                        + ")");
                changeCurrentTypeIcon(R.drawable.app_icon_device_appliances);
                break;
            case thermostat:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, "(" + DeviceDao.Properties.ProductType.columnName + "=\"Thermostat\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Floor heat controller\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"New wind controller\" OR "
                        + "(" + DeviceDao.Properties.ProductType.columnName + "=\"AC gateway\" AND " + DeviceDao.Properties.DeviceAttr.columnName + "<>\"AC gateway\"))");
                changeCurrentTypeIcon(R.drawable.app_icon_device_heating);
                break;
            case security:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, DeviceDao.Properties.ProductType.columnName + "=\"IAS Zone\"");
                changeCurrentTypeIcon(R.drawable.app_icon_device_security);
                break;
            case environment:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, "(" + DeviceDao.Properties.ProductType.columnName + "=\"Air Box\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Air Quality Sensor\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Simple Sensor\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"HCHO Sensor\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Light Sensor\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Temperature Sensor\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Temperature Humidity Sensor\")");
                changeCurrentTypeIcon(R.drawable.app_icon_device_environment);
                break;
            case doorLock:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, DeviceDao.Properties.ProductType.columnName + "=\"Door Lock\"");
                changeCurrentTypeIcon(R.drawable.app_icon_device_doolock);
                break;
            case transport:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId, "(" + DeviceDao.Properties.ProductType.columnName + "=\"Zigbee IO_I\" OR "
                        + DeviceDao.Properties.ProductType.columnName + "=\"Zigbee IO_O\" OR "
                        + "(" + DeviceDao.Properties.ProductType.columnName + "=\"Data Transport\" AND " +
                        DeviceDao.Properties.DeviceAttr.columnName + "<>\"Data Transport\"))");
                changeCurrentTypeIcon(R.drawable.app_icon_device_interface);
                break;
            case video:
                getPresenter().queryDeviceByRoomAndDeviceType(selectRoomId,
                        "(" + DeviceDao.Properties.ProductType.columnName + "=\"BwCatEye\" OR " + DeviceDao.Properties.ProductType.columnName + "=\"BwCamera\")");
                changeCurrentTypeIcon(R.drawable.app_icon_device_video);
                break;
        }
    }

    @Override
    public void onGatewaySwitch() {
        super.onGatewaySwitch();
        selectProductType = all;
        hadPullQuickDevListFromServer = false;
        hadUpdateLocalCameraList = false;
        hadUpdateLocalDeviceList = false;
    }

    /**
     * Stacks the themed semicircle under the type bitmap, centred, and insets the bitmap 3dp from
     * the right so it sits in the rounded part of the background.
     */
    private void changeCurrentTypeIcon(int resId) {
        Drawable drawable1 = getResources().getDrawable(R.drawable.app_semicircle_theme);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resId);
        BitmapDrawable drawable2 = new BitmapDrawable(getResources(), bitmap);
        drawable2.setGravity(Gravity.CENTER);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{drawable1, drawable2});
        layerDrawable.setLayerInset(1, 0, 0, SizeUtils.dp2px(getContext(), 3), 0);
        mIvCurrentType.setImageDrawable(layerDrawable);
    }

    /**
     * Slides the strip left by its own width over 200ms. Only when the animation ends is the
     * overlay hidden and the icon restored. A null tab means plain dismissal; otherwise the tab's
     * title becomes the filter and is queried.
     */
    private void hideFilterPop(TabView tab) {
        int width = mTabType.getWidth();
        ObjectAnimator mHideTypeTabsAnim = ObjectAnimator.ofFloat(mTabType, "translationX", 0, -width);
        mHideTypeTabsAnim.setDuration(200).start();
        mHideTypeTabsAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mPopView.setVisibility(View.GONE);
                showCurrentDeviceTypeIcon();

                if(tab == null){
                    return;
                }
                selectProductType = tab.getTitle().getContent();
                doFilterQuery(selectProductType);
            }
        });
    }

    /**
     * Matches the strip height to the holder, shows the overlay and rebuilds the adapter from
     * typeNames. It then marks the current filter's tab and slides the strip in from minus its
     * width.
     */
    private void showFilterPop() {
        hideCurrentDeviceTypeIcon();
        //重新调整Bar布局
        int height = mTvHolder.getHeight();
        mTabType.getLayoutParams().height = height;
        mTabType.requestLayout();
        mPopView.setVisibility(View.VISIBLE);
        int width = mTabType.getWidth();
        mTabType.setTabAdapter(new SimpleTabAdapter() {
            @Override
            public int getCount() {
                return typeNames.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                return new ITabView.TabTitle.Builder()
                        .setContent(typeNames.get(position))
                        .setTextColor(getResources().getColor(R.color.app_themeColor), getResources().getColor(R.color.dark_grey))
                        .setTextSize(14)
                        .build();
            }

            @Override
            public int getBackground(int position) {
                // Returns -1 so the adapter sets no background; changeTabBg draws the highlight
                // instead.
                return -1;
            }
        });

        int productSelectPos = getProductSelectPos(selectProductType);
        mTabType.setTabSelected(productSelectPos, false);
        changeTabBg(mTabType.getTabAt(productSelectPos));
        ObjectAnimator.ofFloat(mTabType, "translationX", -width, 0).setDuration(200).start();
    }

    private void reLayoutIcon(int verticalOffset) {
        // AppBarLayout offsets are zero or negative, so subtracting the offset makes the holder
        // taller as the bar collapses. Example: container 1200, top 400, offset -100 gives 900.
        int paddingTop = mLlDevContainer.getHeight() - mClTop.getHeight() - verticalOffset;
        mTvHolder.getLayoutParams().height = paddingTop;
        mTvHolder.requestLayout();
    }


    @Override
    public synchronized void onGetAllDevice(List<Device> devices) {
        if (selectRoomId != -1) {
            return;
        }
        if (devices != null && devices.size() > 0) {
            showCurrentDeviceTypeIcon();
        } else {
            hideCurrentDeviceTypeIcon();
        }
        super.onGetAllDevice(devices);
    }

    @Override
    public void onGetDeviceByRoom(int roomId, List<Device> devices) {
        // Drops results for a room other than the one now selected, so a slow earlier query cannot
        // overwrite the current room's list.
        if (selectRoomId != roomId) {
            return;
        }
        if (devices != null && devices.size() > 0) {
            showCurrentDeviceTypeIcon();
        } else {
            hideCurrentDeviceTypeIcon();
        }
        super.onGetDeviceByRoom(roomId, devices);
    }

    private void showCurrentDeviceTypeIcon() {
        // Keeps the icon hidden while the overlay is open; hideFilterPop calls this again once the
        // overlay is GONE.
        if (mPopView.getVisibility() == View.VISIBLE) {
            return;
        }
        mIvCurrentType.setVisibility(View.VISIBLE);
        // The guide is retried 800ms after the icon appears.
        mIvCurrentType.postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeGuideHelper.getInstance().showGuideView();
            }
        },800);
    }

    private void hideCurrentDeviceTypeIcon() {
        mIvCurrentType.setVisibility(View.GONE);
    }

    @Override
    protected void queryDeviceToRefreshUI(boolean reSelectAll, boolean isFreshBar) {
        if (reSelectAll) {
            selectProductType = all;
        }
        initTypeTabs(selectRoomId);
        if (getProductSelectPos(selectProductType) == 0) {
            selectProductType = all;
        }
        doFilterQuery(selectProductType);
        resetFilterType = isFreshBar;
    }

    /**
     * Scans typeNames for the selectProductType field and returns its index, or 0 when no title
     * matches; 0 is always the all-devices tab.
     */
    private int getProductSelectPos(String selectProductType) {
        int pos = 0;
        int size = typeNames.size();
        for (int i = 0; i < size; i++) {
            String title = typeNames.get(i);
            if (this.selectProductType.equals(title)) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    /**
     * Marks all-devices as present, then marks each category that has a stored product type in the
     * room. Product types with no category, and unknown strings, leave every flag unchanged. The
     * tab list is then built in allTypes order, so duplicates and database order do not matter.
     */
    private void initTypeTabs(int selectRoomId) {

        //获取当前房间设备列表类型全集
        List<String> dbDeviceTypes = BwSDK.getDeviceModule().queryDeviceTypeListByRoomId(selectRoomId);

        typeNames.clear();

        //根据设备类型确定对应的分类是否有选项
        HashMap<String,Boolean> hasTypes = new HashMap<>();
        for(String type:allTypes){
            hasTypes.put(type, false);
        }
        hasTypes.put(allTypes[0],true);

        //循环遍历设备列表，获得当前列中设备类型集合。
        if(dbDeviceTypes != null){
            for(String type:dbDeviceTypes){
                switch (type){
                    case "On/Off Light":
                    case "Dimmable Light":
                        hasTypes.put(light, true);
                        break;
                    case "Window Covering Device":
                        hasTypes.put(curtain, true);
                        break;
                    case "Mains Power Outlet":
                    case "On/Off Output":
                        hasTypes.put(power, true);
                        break;
                    case "Air Condition":
                    case "IR":
                    case "Background Music":
                    case "Xiangwang Background Music":
                        hasTypes.put(appliance, true);
                        break;
                    case "Thermostat":
                    case "AC gateway":
                    case "Floor heat controller":
                    case "New wind controller":
                        hasTypes.put(thermostat, true);
                        break;
                    case "IAS Zone":
                        hasTypes.put(security, true);
                        break;
                    case "Air Box":
                    case "Air Quality Sensor":
                    case "Simple Sensor":
                    case "HCHO Sensor":
                    case "Light Sensor":
                    case "Temperature Sensor":
                    case "Temperature Humidity Sensor":
                        hasTypes.put(environment, true);
                        break;
                    case "Door Lock":
                        hasTypes.put(doorLock, true);
                        break;
                    case "Zigbee IO_I":
                    case "Zigbee IO_O":
                    case "Data Transport":
                        hasTypes.put(transport, true);
                        break;
                    case "BwCamera":
                    case "BwCatEye":
                        hasTypes.put(video, true);
                        break;
                    case "On/Off Switch":
                    case "Window Covering Controller":
                    case "Warning Device":
                        break;
                }
            }
        }
        //只有hasTypes.get(type)为true，在TabLayout中显示该值。
        for (String type : allTypes) {
            Boolean hasType = hasTypes.get(type);
            // Every allTypes entry was given a flag above, so null only guards the unboxing.
            if (hasType != null) {
                if(hasType){
                    typeNames.add(type);
                }
            }
        }
    }

    /**
     * Clears the background of every tab before highlighting the given one, so exactly one tab
     * looks selected even if the adapter was rebuilt.
     */
    private void changeTabBg(TabView tab) {
        int count = mTabType.getTabCount();
        for (int i = 0; i < count; i++) {
            mTabType.getTabAt(i).setBackground(R.color.transparent);
        }
        tab.setBackground(R.color.little_grey);
    }

    @Override
    public void onDeviceStatusGetSuccess(String productType, List<DeviceStatusInfo> infos, boolean refreshByReport) {
        // Status for door locks and IAS zones also updates the banner's lock and contacts views
        // before the normal list handling.
        if("Door Lock".equals(productType)){
            banner.refreshLockUI();
        }
        if("IAS Zone".equals(productType)){
            banner.refreshContactsUI();
        }
        super.onDeviceStatusGetSuccess(productType, infos, refreshByReport);
    }

    @Override
    protected void initLocalData(boolean isInit) {
        // Banner resumes before local data reloads; banner may still be null here, so it is
        // checked.
        if(banner != null){
            banner.onResume();
        }
        super.initLocalData(isInit);
    }

    @Override
    public void onCameraStatusChange(final String mac, final int status) {
        super.onCameraStatusChange(mac,status);
        if(banner != null){
            banner.onCameraStatusChange(mac,status);
        }
    }

    @Override
    public void onMsgReport(String module, String event, int code, String jsonData) {
        // Only device deletion reports under device_mgmt are handled here. The parsed identifier
        // list goes to the banner through runOnUiThread. If the fragment is detached and
        // getActivity is null, the banner update is skipped, but super still receives the report.
        if("device_mgmt".equals(module)){
            if("device_del".equals(event)){
                DevDelMsg devDelMsg = GlobalGson.json2JavaBean(jsonData, DevDelMsg.class);
                final List deviceIdentifyInfoList = devDelMsg.getDeviceIdentifyInfoList();
                if(banner != null){
                    FragmentActivity activity = getActivity();
                    if(activity != null){
                        activity.runOnUiThread(new Runnable(){

                            @Override
                            public void run() {
                                banner.onDeviceDelReport(deviceIdentifyInfoList);
                            }

                        });
                    }
                }
            }
        }
        super.onMsgReport(module, event, code, jsonData);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(banner != null){
            banner.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles a specific request and result code pair only. Any of the three extras may be
        // absent, in which case getParcelableExtra hands the banner null for that slot.
        if(requestCode == 0x405 && resultCode == 2000 && data != null){
            Device camera = data.getParcelableExtra("camera");
            Device doorLock = data.getParcelableExtra("doorLock");
            Device contacts = data.getParcelableExtra("contacts");
            banner.onConfigChange(camera,doorLock,contacts);
        }
    }
}
