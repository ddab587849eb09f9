/*
 * Shows a catalogue of device kinds the user can add: a vertical tab strip of product groups
 * beside a two-column grid of the selected group's device types. initProductDeviceType builds
 * productTypes in onCreate. initView binds the tabs to that list and loads the first group into
 * mData, the list the grid adapter holds. Selecting a tab refills mData in place and notifies the
 * adapter. Tapping a grid item routes by the item's device type number to the matching add-device
 * screen.
 */
package com.dorvivo.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.widget.GridLayoutManagerWrapper;
import com.dorvivo.R;
import com.dorvivo.guide.AddDeviceGuideActivity;
import com.dorvivo.home.adapter.DeviceTypeListAdapter;
import com.dorvivo.home.beans.DeviceType;
import com.dorvivo.home.beans.ProductType;
import com.dorvivo.product.camera.edit.AddCameraActivity;
import com.dorvivo.product.cateye.AddCatEyeActivity;
import com.dorvivo.product.cateye.AddCatEyeCE200Activity;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.SimpleTabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * description ：设备分组列表
 */
public class DeviceGroupActivity extends BaseActivity {
    /**
     * Backing list handed to the adapter at construction; it is cleared and refilled rather than
     * replaced, so the adapter keeps seeing the current group's items and grid positions index
     * into it.
     */
    private List<DeviceType> mData = new ArrayList<>();
    private VerticalTabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private DeviceTypeListAdapter mAdapter;

    /**
     * Tab data, with one ProductType per tab in insertion order; each supplies the tab title and
     * its DeviceType list.
     */
    private List<ProductType> productTypes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Filled ahead of setContentView because initView reads productTypes.get(0), so the list
        // must be non-empty by the time initView runs.
        initProductDeviceType();
        setContentView(R.layout.app_activity_device_group);
        setTitle(R.string.add_device);
    }

    @Override
    protected void initView() {
        mTabLayout = findViewById(R.id.v_tab_layout);
        // Two columns per grid row.
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(this, 2);
        mRecyclerView = findViewById(R.id.rv_device_type);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new DeviceTypeListAdapter(this, R.layout.app_list_item_device_type, mData);
        mRecyclerView.setAdapter(mAdapter);

        mTabLayout.setTabAdapter(new SimpleTabAdapter() {
            @Override
            public int getCount() {
                return productTypes.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int tabPosition) {
                // Title text is the group's product name, with the theme color and black passed as
                // the tab's two text colors.
                return new ITabView.TabTitle.Builder()
                        .setContent(productTypes.get(tabPosition).getProductName())
                        .setTextColor(getResources().getColor(R.color.app_themeColor), Color.BLACK)
                        .build();
            }

            @Override
            public int getBackground(int position) {
                // Every tab starts with the underlined background; changeTabBg swaps in the white
                // variant for the selected one.
                return R.drawable.bg_layout_line_bottom;
            }
        });
        // Loads the first group into mData and highlights tab 0, matching what a selection of the
        // first tab shows.
        refreshDeviceTypes(productTypes.get(0).getDeviceTypes());
        changeTabBg(mTabLayout.getTabAt(0));
    }

    @Override
    protected void refreshUi() {
        // Full-data refresh, needed after refreshDeviceTypes because the adapter is not told which
        // rows changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {
        // Removes the listener that initListener added.
        mTabLayout.clearTabSelectedListener();
    }

    @Override
    protected void initListener() {
        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Highlight first, then swap the data and redraw; position indexes productTypes in
                // the same order the tab adapter used for titles.
                changeTabBg(tab);
                List<DeviceType> deviceTypes = productTypes.get(position).getDeviceTypes();
                refreshDeviceTypes(deviceTypes);
                refreshUi();
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // The position comes from the grid, so it indexes the group currently loaded in mData.
            DeviceType deviceType = mData.get(position);
            toDeviceSingleAdd(deviceType);
        });
    }

    private void changeTabBg(TabView tab) {
        // Every tab is reset before the chosen one is marked, so after each call only the passed
        // tab carries the white background.
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i< tabCount; i++) {
            mTabLayout.getTabAt(i).setBackground(R.drawable.bg_layout_line_bottom);
        }
        tab.setBackground(R.drawable.bg_layout_line_bottom_white_solid);
    }

    private void toDeviceSingleAdd(DeviceType deviceType) {
        // Routing key: 1 opens the add-device guide with the zigbee type id in extra "zigbeeId", 2
        // the WiFi add screen, 3 the camera add screen and 4 a cat-eye add screen; any other value
        // starts nothing.
        switch (deviceType.getDeviceType()) {
            case 4:
                // A zigbee type id of 0 picks the CE200 flow; the SL304 entry built in
                // initProductDeviceType sets 0 explicitly so that it lands here.
                if (deviceType.getZigbeeTypeId() == 0) {
                    startActivity(new Intent(DeviceGroupActivity.this, AddCatEyeCE200Activity.class));
                } else {
                    startActivity(new Intent(DeviceGroupActivity.this, AddCatEyeActivity.class));
                }
                break;
            case 3:
                startActivity(new Intent(DeviceGroupActivity.this, AddCameraActivity.class));
                break;
            case 1:
                Intent intent = new Intent(this, AddDeviceGuideActivity.class);
                // The guide receives only this id, so two entries with the same id look the same
                // to it.
                intent.putExtra("zigbeeId", deviceType.getZigbeeTypeId());
                startActivity(intent);
                break;
            case 2:
                startActivity(new Intent(DeviceGroupActivity.this, AddWifiDeviceActivity.class));
                break;
        }
    }

    private void refreshDeviceTypes(List<DeviceType> deviceTypes) {
        // Clearing first means a null list leaves the grid empty rather than still showing the
        // previous group.
        mData.clear();
        if (deviceTypes != null) {
            mData.addAll(deviceTypes);
        }
    }

    /**
     * 按产品分组初始化可添加的设备类型
     */
    private void initProductDeviceType() {
        // Tabs appear in the order the groups are added below, so this lighting group becomes the
        // first tab and the grid shown on entry.
        ProductType zigbeeGroupLight = new ProductType(getString(R.string.app_zigbee_group_light));
        List<DeviceType> zigbeeGroupLightList = new ArrayList<>();
        // Hex numbers repeat within and across groups (0x0000 and 0x0001 occur several times), so
        // the number alone does not single out an entry; the \n breaks a label before its model
        // code.
        zigbeeGroupLightList.add(new DeviceType(0x0000, "开关控制器", R.drawable.product_icon_panel));
        zigbeeGroupLightList.add(new DeviceType(0x0019, "灯光遥控器", R.drawable.product_icon_panel));
        zigbeeGroupLightList.add(new DeviceType(0x0026, "调光驱动\nDM301", R.drawable.product_icon_adjust_light));
        zigbeeGroupLightList.add(new DeviceType(0x002D, "调光驱动\nDM302", R.drawable.product_icon_adjust_light));
        zigbeeGroupLightList.add(new DeviceType(0x002F, "调光调色模块\nDM303", R.drawable.product_icon_adjust_light));
        zigbeeGroupLightList.add(new DeviceType(0x0028, "调光面板\nDM342", R.drawable.product_icon_panel));
        zigbeeGroupLightList.add(new DeviceType(0x0029, "调光调色面板\nDM344", R.drawable.product_icon_panel));
        zigbeeGroupLightList.add(new DeviceType(0x002A, "智能面板", R.drawable.product_icon_panel));

        zigbeeGroupLight.setDeviceTypes(zigbeeGroupLightList);
        productTypes.add(zigbeeGroupLight);

        ProductType windowCover = new ProductType(getString(R.string.app_zigbee_group_window_cover));
        List<DeviceType> windowCoverList = new ArrayList<>();
        windowCoverList.add(new DeviceType(0x0000, "窗帘控制器", R.drawable.product_icon_panel));
        windowCoverList.add(new DeviceType(0x0002, "无线遥控器", R.drawable.product_icon_remote_control));
        windowCoverList.add(new DeviceType(0x0001, "窗帘模块", R.drawable.product_icon_module));
        windowCoverList.add(new DeviceType(0x001A, "电动窗帘电机", R.drawable.product_icon_motor));
        windowCoverList.add(new DeviceType(0x0022, "电动窗帘电机\nMT106", R.drawable.product_icon_motor));
        windowCover.setDeviceTypes(windowCoverList);
        productTypes.add(windowCover);

        ProductType power = new ProductType(getString(R.string.app_zigbee_group_power));
        List<DeviceType> powerList = new ArrayList<>();
        powerList.add(new DeviceType(0x0003, "电源控制器\nSK321", R.drawable.product_icon_power_controller));
        powerList.add(new DeviceType(0x0004, "电源控制器\nSK351", R.drawable.product_icon_power_controller));
        powerList.add(new DeviceType(0x0030, "电源控制器\nSK352", R.drawable.product_icon_power_controller));
        powerList.add(new DeviceType(0x0031, "电源控制器\nSK353", R.drawable.product_icon_power_controller));
        powerList.add(new DeviceType(0x0001, "开关模块", R.drawable.product_icon_module));
        power.setDeviceTypes(powerList);
        productTypes.add(power);

        ProductType appliance = new ProductType(getString(R.string.app_zigbee_group_appliance));
        List<DeviceType> applianceList = new ArrayList<>();
        applianceList.add(new DeviceType(0x0005, "空调控制器", R.drawable.product_icon_air_condition));
        applianceList.add(new DeviceType(0x0006, "红外转发控制器", R.drawable.product_icon_ir));
        applianceList.add(new DeviceType(0x002B, "红外转发控制器\nIR301", R.drawable.product_icon_ir));
        applianceList.add(new DeviceType(0x0007, "背景音乐\nZigBee", R.drawable.product_icon_bg_music));
        // Built with the string-first constructor and type number 2, so tapping it opens the WiFi
        // add screen.
        applianceList.add(new DeviceType("背景音乐\nWIFI", R.drawable.product_icon_bg_music, 2));
        appliance.setDeviceTypes(applianceList);
        productTypes.add(appliance);

        ProductType heating = new ProductType(getString(R.string.app_zigbee_group_heating));
        List<DeviceType> heatingList = new ArrayList<>();
        heatingList.add(new DeviceType(0x0008, "温控器\nHV301", R.drawable.product_icon_temperature_controller));
        heatingList.add(new DeviceType(0x0009, "温控器\nHV351", R.drawable.product_icon_temperature_controller));
        heatingList.add(new DeviceType(0x001B, "温控器\nHV353", R.drawable.product_icon_temperature_controller));
        heatingList.add(new DeviceType(0x001C, "温控器\nHV354", R.drawable.product_icon_temperature_controller));
        heatingList.add(new DeviceType(0x001D, "温控器\nHV355", R.drawable.product_icon_temperature_controller));

        heatingList.add(new DeviceType(0x0000, "新风控制器\nHV332", R.drawable.product_icon_panel));
        heatingList.add(new DeviceType(0x001E, "空调网关\nHV352", R.drawable.product_icon_ac_gw_352));
        heatingList.add(new DeviceType(0x001F, "空调网关\nHV356", R.drawable.product_icon_ac_gw_356));
        heatingList.add(new DeviceType(0x0020, "空调网关\nHV357", R.drawable.product_icon_ac_gw_357));
        heatingList.add(new DeviceType(0x0023, "空调网关\nHV358", R.drawable.product_icon_ac_gw_358));
        heatingList.add(new DeviceType(0x002C, "三合一温控器", R.drawable.product_icon_temperature_controller));
        heating.setDeviceTypes(heatingList);
        productTypes.add(heating);

        ProductType security = new ProductType(getString(R.string.app_zigbee_group_security_device));
        List<DeviceType> securityList = new ArrayList<>();
        securityList.add(new DeviceType(0x000A, "红外探测器\nSP301", R.drawable.product_icon_sensor_infrared));
        securityList.add(new DeviceType(0x000B, "红外探测器\nSP311", R.drawable.product_icon_sensor_infrared));
        securityList.add(new DeviceType(0x000C, "可燃气体探测器\nSP302", R.drawable.product_icon_sensor_gas));
        securityList.add(new DeviceType(0x000D, "可燃气体探测器\nSP312", R.drawable.product_icon_sensor_gas));
        securityList.add(new DeviceType(0x000E, "烟雾探测器\nSP303", R.drawable.product_icon_sensor_smoke));
        securityList.add(new DeviceType(0x000F, "烟雾探测器\nSP313", R.drawable.product_icon_sensor_smoke));
        securityList.add(new DeviceType(0x0010, "浸水探测器\nSP304", R.drawable.product_icon_sensor_immersion));
        securityList.add(new DeviceType(0x0011, "浸水探测器\nSP314", R.drawable.product_icon_sensor_immersion));
        securityList.add(new DeviceType(0x0012, "门窗磁\nSP305", R.drawable.product_icon_sensor_contact));
        securityList.add(new DeviceType(0x0013, "门窗磁\nSP315", R.drawable.product_icon_sensor_contact));
        securityList.add(new DeviceType(0x0014, "紧急按钮\nSP316", R.drawable.product_icon_danger_button));
        securityList.add(new DeviceType(0x0015, "声光警号", R.drawable.product_icon_sensor_voice_light));
        security.setDeviceTypes(securityList);
        productTypes.add(security);

        ProductType environment = new ProductType(getString(R.string.app_zigbee_group_environment));
        List<DeviceType> environmentList = new ArrayList<>();
        environmentList.add(new DeviceType(0x0016, "空气盒子", R.drawable.product_icon_sensor_humiture));
        environmentList.add(new DeviceType(0x0017, "温湿度传感器", R.drawable.product_icon_sensor_humiture));
        environmentList.add(new DeviceType(0x0021, "空气盒子\nSE313", R.drawable.product_icon_sensor_humiture));
        environment.setDeviceTypes(environmentList);
        productTypes.add(environment);

        ProductType doorLockGroup = new ProductType(getString(R.string.app_zigbee_group_door_lock));
        List<DeviceType> doorLockList = new ArrayList<>();
        doorLockList.add(new DeviceType(0x0018, "智能门锁SL302", R.drawable.product_icon_doorlock));
        doorLockList.add(new DeviceType(0x0024, "智能门锁SL305", R.drawable.product_icon_doorlock));
        doorLockList.add(new DeviceType(0x0025, "智能门锁SL306", R.drawable.product_icon_doorlock));
        doorLockGroup.setDeviceTypes(doorLockList);
        productTypes.add(doorLockGroup);

        ProductType interfaceGroup = new ProductType(getString(R.string.app_zigbee_group_interface));
        List<DeviceType> interfaceList = new ArrayList<>();
        // These three entries share 0x0001 and the same icon and differ only in their labels.
        interfaceList.add(new DeviceType(0x0001, "协议转换器", R.drawable.product_icon_module));
        interfaceList.add(new DeviceType(0x0001, "DI", R.drawable.product_icon_module));
        interfaceList.add(new DeviceType(0x0001, "DO", R.drawable.product_icon_module));
        interfaceGroup.setDeviceTypes(interfaceList);
        productTypes.add(interfaceGroup);

        ProductType sceneGroup = new ProductType(getString(R.string.app_zigbee_group_scene));
        List<DeviceType> sceneList = new ArrayList<>();
        sceneList.add(new DeviceType(0x0000, "场景控制器", R.drawable.product_icon_panel));
        sceneGroup.setDeviceTypes(sceneList);
        productTypes.add(sceneGroup);

        // Entries here use type numbers 3 and 4, which toDeviceSingleAdd sends to the camera and
        // cat-eye add screens.
        ProductType videoGroup = new ProductType("视频监控");
        List<DeviceType> videoList = new ArrayList<>();
        videoList.add(new DeviceType("摄像机", R.drawable.product_icon_camera, 3));
        // This entry does not call setZigbeeTypeId, so which cat-eye screen it opens depends on
        // the id the DeviceType constructor leaves.
        videoList.add(new DeviceType("猫眼", R.drawable.product_icon_cateye, 4));
        DeviceType deviceType = new DeviceType("猫眼\nSL304", R.drawable.product_icon_cateye, 4);
        // Setting 0 sends this entry to AddCatEyeCE200Activity in toDeviceSingleAdd.
        deviceType.setZigbeeTypeId(0);
        videoList.add(deviceType);
        videoGroup.setDeviceTypes(videoList);
        productTypes.add(videoGroup);
    }
}
