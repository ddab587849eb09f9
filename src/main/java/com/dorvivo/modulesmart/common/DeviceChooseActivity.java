/*
 * Lets the user pick devices and scenes, grouped by room in a vertical tab strip, and optionally
 * one security zone, then returns the picks as the activity result. onCreate loads the caller's
 * earlier picks from intent extras and asks the presenter for the sorted rooms.
 * onQueriedAllSortedRoom builds the tabs from those rooms plus a synthetic "other" room (id -1)
 * and, when showZoneChoose allows, a zone room; later presenter callbacks fill the other room's
 * devices and scenes. currentList is shared with the adapter: each tab switch refills it from one
 * room, and clicks flip the checked flag on the Device and Scene objects themselves, so picks
 * survive tab switches and onConfirm collects them from every room. Subclasses change the device
 * filter, scene display, zone tab and title through the protected hooks.
 */
package com.dorvivo.modulesmart.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Room;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.baselib.smart.ISmartBase;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.common.adapter.DeviceChooseListAdapter;
import com.dorvivo.modulesmart.common.contract.DevChooseContract;
import com.dorvivo.modulesmart.common.ptr.DevChoosePtr;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * 设备/情景模式/防区选择界面
 */
public class DeviceChooseActivity extends BaseMvpActivity<DevChooseContract.Ptr> implements DevChooseContract.View {

    protected ConstraintLayout mClChooseAll;
    protected CheckBox mCbAll;
    protected TextView mTvNoDevice;
    protected VerticalTabLayout mTabLayout;
    protected RecyclerView mRecyclerView;

    /**
     * Tab source list, where index equals tab position, so rooms.get(getSelectedTabPosition())
     * maps the selected tab to its room.
     */
    protected List<Room> rooms = new ArrayList<>();
    /**
     * Synthetic room with id -1 that holds the devices and scenes the presenter reports outside
     * any room; the same instance is reused on every room query.
     */
    private Room otherRoom;
    /**
     * The adapter holds this same list instance, so it is refilled in place with clear and add and
     * never replaced.
     */
    protected List<ISmartBase> currentList = new ArrayList<>();
    protected DeviceChooseListAdapter mAdapter;
    protected List<Integer> choseDeviceIds = new ArrayList<>();
    /**
     * Scene ids from the caller, compared against getIdInSmartSupport; matching scenes are left
     * out of the room lists.
     */
    protected List<Integer> choseSceneIds = new ArrayList<>();

    protected ZoneChooseHandler zoneChooseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_device_choose);
        setTitle(getTitleName());
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        initBaseData();
        markAlreadySelected();

        getPresenter().queryAllSortedRoom();
    }

    /**
     * Id -1 is what onQueryOtherRoomDevices and onQueryOtherRoomScenes test to tell whether the
     * other room's tab is showing.
     */
    private void initBaseData() {
        otherRoom = new Room();
        otherRoom.setRoomName("其他");
        otherRoom.setRoomId(-1);

        zoneChooseHandler = new ZoneChooseHandler();
    }

    /**
     * Missing extras leave the lists empty. A missing zone id falls back to -1, which matches none
     * of the handler's zone ids, so no zone starts checked.
     */
    protected void markAlreadySelected() {
        Intent intent = getIntent();
        ArrayList<Integer> ids = intent.getIntegerArrayListExtra("choseDeviceIds");
        if (ids != null) {
            choseDeviceIds.addAll(ids);
        }
        ids = intent.getIntegerArrayListExtra("choseSceneIds");
        if (ids != null) {
            choseSceneIds.addAll(ids);
        }
        int zoneId = intent.getIntExtra("choseZoneId", -1);
        zoneChooseHandler.setChosenZoneId(zoneId);
    }

    /**
     * Walks every room, not only the visible one, and gathers checked devices and scenes. The zone
     * room adds only its one selected Zone, or null, and never its placeholder devices. The result
     * goes back with code 2000 under the keys devices, scenes and zone.
     */
    protected void onConfirm() {

        List<Device> devices = new ArrayList<>();
        List<Scene> scenes = new ArrayList<>();
        Zone zone = null;
        for (Room room : rooms) {
            if (zoneChooseHandler.isZoneRoom(room)) {
                zone = zoneChooseHandler.getSelectedZone();
                continue;
            }
            List<Device> deviceList = room.getDeviceList();
            if (deviceList != null) {
                for (Device device : deviceList) {
                    if (device.isChecked()) {
                        devices.add(device);
                    }
                }
            }
            List<Scene> sceneList = room.getSceneList();
            if (sceneList != null) {
                for (Scene scene : sceneList) {
                    if (scene.isChecked()) {
                        scenes.add(scene);
                    }
                }
            }
        }
        Intent intent = new Intent();
        // Both lists were created as ArrayList above, so the casts hold.
        intent.putParcelableArrayListExtra("devices", (ArrayList<? extends Parcelable>) devices);
        intent.putParcelableArrayListExtra("scenes", (ArrayList<? extends Parcelable>) scenes);
        intent.putExtra("zone", zone);
        setResult(2000, intent);
        finish();
    }

    protected int getTitleName() {
        return R.string.smart_choose_device;
    }

    @Override
    protected void initView() {
        mClChooseAll = findViewById(R.id.ll_choose_all);
        mTvNoDevice = findViewById(R.id.tv_no_device);
        mCbAll = findViewById(R.id.cb_all);
        mTabLayout = findViewById(R.id.v_tab_layout);
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new DeviceChooseListAdapter(this, R.layout.smart_list_item_dev_choose, currentList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        // With nothing to show, only the no-device text stays visible.
        if (currentList == null || currentList.size() == 0) {
            mClChooseAll.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            mTvNoDevice.setVisibility(View.VISIBLE);
            return;
        }

        // rooms is filled by the time currentList holds items, since currentList is only filled
        // from a room.
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        Room selectedRoom = rooms.get(selectedTabPosition);
        // The zone tab hides the select-all row because only one zone may be chosen at a time.
        if (zoneChooseHandler.isZoneRoom(selectedRoom)) {
            mTvNoDevice.setVisibility(View.GONE);
            mClChooseAll.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mAdapter.notifyDataSetChanged();
            return;
        }

        mTvNoDevice.setVisibility(View.GONE);
        mClChooseAll.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);
        mAdapter.notifyDataSetChanged();

        // The select-all box mirrors the current tab: with 3 items and 2 checked the count is 2,
        // not 3, so the box is cleared.
        int checkedCount = 0;
        for (ISmartBase base : currentList) {
            if (base.isChecked()) {
                checkedCount++;
            }
        }
        if (checkedCount == currentList.size()) {
            mCbAll.setChecked(true);
        } else {
            mCbAll.setChecked(false);
        }
    }

    @Override
    protected void releaseResources() {
        mTabLayout.clearTabSelectedListener();
    }

    @Override
    protected void initListener() {
        // Each tab switch rebuilds currentList from that room before redrawing.
        mTabLayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                Room room = rooms.get(position);
                refreshRoomDeviceList(room);
                refreshUi();
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });

        // On the zone tab, onZoneClick makes the choice single: the tapped zone toggles and all
        // others clear. Elsewhere the tapped item's own flag toggles.
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int
                    position) {
                int selectedTabPosition = mTabLayout.getSelectedTabPosition();
                Room room = rooms.get(selectedTabPosition);
                if (zoneChooseHandler.isZoneRoom(room)) {
                    zoneChooseHandler.onZoneClick(currentList, position);
                    refreshUi();
                    return;
                }
                ISmartBase smartBase = currentList.get(position);
                smartBase.setChecked(!smartBase.isChecked());
                refreshUi();
            }
        });

        // Inverts the box and applies the new state to every item in the current tab only; other
        // rooms keep their flags.
        mClChooseAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCbAll.isChecked()) {
                    mCbAll.setChecked(false);
                    for (ISmartBase base : currentList) {
                        base.setChecked(false);
                    }
                } else {
                    mCbAll.setChecked(true);
                    for (ISmartBase base : currentList) {
                        base.setChecked(true);
                    }
                }
                refreshUi();
            }
        });
    }

    @Override
    public DevChooseContract.Ptr bindPresenter() {
        return new DevChoosePtr(this);
    }

    @Override
    public void onQueriedAllSortedRoom(List<Room> roomList) {
        rooms.clear();
        otherRoom.setDeviceList(null);
        otherRoom.setSceneList(null);

        if (roomList != null) {
            rooms.addAll(roomList);
        }
        rooms.add(otherRoom);

        if(showZoneChoose()){
            Room room = zoneChooseHandler.generateZoneRoom();
            rooms.add(room);
        }

        mTabLayout.setTabAdapter(new TabAdapter() {
            @Override
            public int getCount() {
                return rooms.size();
            }

            @Override
            public ITabView.TabTitle getTitle(int position) {
                // The title uses the theme colour and black as its two text colours.
                return new ITabView.TabTitle.Builder().setContent(rooms.get(position).getRoomName()).
                        setTextColor(getResources().getColor(R
                                .color
                                .app_themeColor), Color.BLACK).build();
            }

            @Override
            public int getBackground(int position) {
                return R.drawable.bg_layout_line_bottom;
            }

            @Override
            public ITabView.TabIcon getIcon(int position) {
                return null;
            }

            @Override
            public ITabView.TabBadge getBadge(int position) {
                return null;
            }
        });

        // Fills the list from the first room before the out-of-room queries are sent with the same
        // room list.
        if (rooms.size() > 0) {
            refreshRoomDeviceList(rooms.get(0));
            refreshUi();
        }
        getPresenter().queryOutOfRoomDevices(roomList);
        getPresenter().queryOutOfRoomScenes(roomList);
    }

    @Override
    public void onQueryOtherRoomDevices(List<Device> deviceList) {
        otherRoom.setDeviceList(deviceList);
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        Room room = rooms.get(selectedTabPosition);
        if (room.getRoomId() == -1) {
            refreshRoomDeviceList(room);
            refreshUi();
        }
    }

    @Override
    public void onQueryOtherRoomScenes(List<Scene> sceneList) {
        // Same handling as for devices: store on otherRoom, redraw only if that tab is showing.
        otherRoom.setSceneList(sceneList);
        int selectedTabPosition = mTabLayout.getSelectedTabPosition();
        Room room = rooms.get(selectedTabPosition);
        if (room.getRoomId() == -1) {
            refreshRoomDeviceList(room);
            refreshUi();
        }
    }

    /**
     * The zone room lists its zone placeholders unfiltered. Other rooms pass each device through
     * isValid and, when showSceneInRoom allows, add scenes whose ids are not in choseSceneIds.
     * Devices always come before scenes, so the adapter's first positions are devices.
     */
    protected void refreshRoomDeviceList(Room room) {
        currentList.clear();
        if(zoneChooseHandler.isZoneRoom(room)){
            List<Device> deviceList = room.getDeviceList();
            if (deviceList != null) {
                currentList.addAll(deviceList);
            }
            return;
        }
        List<Device> deviceList = room.getDeviceList();
        if (deviceList != null) {
            for (Device device : deviceList) {
                if (isValid(device)) {
                    currentList.add(device);
                }
            }
        }
        if (showSceneInRoom()) {
            List<Scene> sceneList = room.getSceneList();
            if (sceneList != null) {
                for (Scene scene : sceneList) {
                    int workingId = scene.getIdInSmartSupport();
                    if (choseSceneIds.contains(workingId)) {
                        continue;
                    }
                    currentList.add(scene);
                }
            }
        }
    }

    /**
     * Hook for subclasses; here every device is accepted.
     */
    protected boolean isValid(Device device) {
        return true;
    }

    protected boolean showSceneInRoom() {
        return true;
    }

    /**
     * The zone tab is off here, and subclasses turn it on by overriding.
     */
    protected boolean showZoneChoose(){
        return false;
    }

}
