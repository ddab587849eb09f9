/*
 * Lists all zones and lets the user arm one by tapping its switch. onCreate asks the presenter for
 * the zones, and onGetAllZone replaces the contents of mData, the list the adapter renders. A
 * switch tap on an unarmed zone asks the presenter to switch to it. onZoneSwitchReq shows
 * progress, and onZoneSwitch hides it and marks armed only the zone whose id the gateway returned.
 */
package com.dorvivo.modulesmart.zone.ui;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fentezo.baselib.beans.Zone;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.zone.adapter.ZoneListAdapter;
import com.dorvivo.modulesmart.zone.contract.ZoneEditContract;
import com.dorvivo.modulesmart.zone.presenter.ZoneEditPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 防区：四个防区（在家、外出、睡眠、一键撤防），同一时间只有一个布防；点开关切换到该防区
 */
@Route(path = "/zone/activity/zoneEdit")
public class ZoneEditActivity extends BaseMvpActivity<ZoneEditContract.Ptr> implements ZoneEditContract.View {

    private RecyclerView mRvZone;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced, and every change is followed by refreshUi.
     */
    private List<Zone> mData = new ArrayList<>();
    private ZoneListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_zone_edit);
        setTitle(R.string.smart_zone_edit);
        getPresenter().getAllZone();
    }

    @Override
    protected void initView() {
        mRvZone = findViewById(R.id.rv_zone);
        mRvZone.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new ZoneListAdapter(this, R.layout.smart_list_item_zone, mData);
        mRvZone.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.addChildClickListener(R.id.iv_zone_switch, new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // position indexes mData directly, because the adapter was built on that list.
                Zone zone = mData.get(position);
                // 已布防的防区无需再切换
                if (zone.isOnDefence()) {
                    showToast("当前已是" + zone.getZoneName() + "防区");
                    return;
                }
                getPresenter().switchZone(zone.getZoneId());
            }
        });
    }

    @Override
    protected void refreshUi() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public ZoneEditContract.Ptr bindPresenter() {
        return new ZoneEditPtr(this);
    }

    @Override
    public void onGetAllZone(List<Zone> zones) {
        mData.clear();
        // A null result leaves the list empty rather than keeping the old zones.
        if (zones != null) {
            mData.addAll(zones);
        }
        refreshUi();
    }

    @Override
    public void onZoneSwitchReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onZoneSwitch(int zoneId) {
        dismissProgress(null);
        // Arming is exclusive: for returned id 2, zone 2 becomes armed and every other zone
        // unarmed; an id matching no zone leaves all of them unarmed.
        for (Zone zone : mData) {
            zone.setOnDefence(zone.getZoneId() == zoneId);
        }
        refreshUi();
    }
}
