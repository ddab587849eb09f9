/*
 * Lets the user pick devices to act as linkage conditions and hands them back to the caller.
 * onCreate reads the ids already chosen from the intent, then asks the presenter for candidate
 * devices. onGetConditionDevice filters them into deviceList, item clicks toggle each device's
 * checked flag, and the title confirm icon collects the checked devices into the activity result.
 * The already-chosen ids are read before the query so the filter can use them.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionDevListAdapter;
import com.dorvivo.modulesmart.linkage.contract.LinkageConditionDevContract;
import com.dorvivo.modulesmart.linkage.presenter.LinkageConditionDevPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * describe: 选择联动条件界面
 */
public class LinkageConditionDevChooseActivity extends BaseMvpActivity<LinkageConditionDevContract.Ptr> implements LinkageConditionDevContract.View {

    private List<Device> deviceList = new ArrayList<>();
    /**
     * Ids of devices the caller has already used; set from the "choseDeviceIds" intent extra in
     * markAlreadySelected.
     */
    private List<Integer> choseDeviceIds = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LinkageConditionDevListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_activity_linkage_condition_list);
        setTitle(R.string.smart_linkage_condition_dev);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConditionDev();
            }
        });
        markAlreadySelected();
        //获取可以作为联动条件的设备
        getPresenter().queryConditionDevice();
    }

    /**
     * 标记已经被选择的设备
     */
    protected void markAlreadySelected() {
        // Replaces the empty default list with the ids passed by the caller; it is protected so a
        // subclass can change how the preselection is obtained.
        choseDeviceIds = getIntent().getIntegerArrayListExtra("choseDeviceIds");
    }

    /**
     * 添加联动条件设备
     */
    private void addConditionDev() {
        // Only devices whose checked flag was toggled on by item clicks are returned; with none
        // checked an empty list is still sent.
        List<Device> selectedDevices = new ArrayList<>();
        for (Device device : deviceList) {
            if (device.isChecked()) {
                selectedDevices.add(device);
            }
        }
        Intent intent = new Intent();
        // The cast holds because selectedDevices was created as an ArrayList above.
        intent.putParcelableArrayListExtra("devices", (ArrayList<Device>) selectedDevices);
        // Callers must match result code 2000 and read the "devices" extra.
        setResult(2000, intent);
        finish();
    }

    @Override
    protected void initView() {
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new LinkageConditionDevListAdapter(this, R.layout.smart_list_item_linkage_condition_dev_choose, deviceList);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void refreshUi() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                Device device = deviceList.get(position);
                // Selection state lives on the Device object itself, so tapping the same item
                // twice deselects it.
                device.setChecked(!device.isChecked());
                refreshUi();
            }
        });
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    public LinkageConditionDevContract.Ptr bindPresenter() {
        return new LinkageConditionDevPtr(this);
    }

    @Override
    public void onGetConditionDevice(List<Device> devices) {
        // Cleared and refilled in place rather than replaced, since this is the list instance
        // given to the adapter in initView.
        deviceList.clear();
        if (devices != null) {
            for (Device device : devices) {
                LogHelper.e(GlobalGson.javaBean2Json(device));
                // Devices that cannot be conditions are dropped. Multi-status devices are always
                // listed, even if already chosen, while others are hidden once their id is in
                // choseDeviceIds. Example: with choseDeviceIds [7], a single-status device with id
                // 7 is skipped and a multi-status one with id 7 is kept.
                if (!device.isSupportLinkageCondition()) {
                    continue;
                }
                if (device.isSupportMultiStatus()) {
                    deviceList.add(device);
                    continue;
                }
                int deviceId = device.getDeviceId();
                if (!device.isSupportMultiStatus() && !choseDeviceIds.contains(deviceId)) {
                    deviceList.add(device);
                }
            }
        }
        // Also reached with a null result, which leaves the list empty.
        refreshUi();

    }

}
