/*
 * Edits which devices the user named by the intent's phone number may use, along with a switch
 * that is saved with them. Loading runs as a chain of presenter calls, with each callback starting
 * the next: first the permitted devices, then the BwCamera and BwCatEye permissions, then the
 * devices without permission. The last step dismisses the progress dialog. Saving runs in two
 * steps: the confirm icon sends the non-BwCamera/BwCatEye list, and on success the other list is
 * sent, after which the screen closes.
 */
package com.dorvivo.mine.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.LinearLayoutManagerWrapper;
import com.dorvivo.R;
import com.dorvivo.mine.user.adapter.DevicePermissionListAdapter;
import com.dorvivo.mine.user.bean.GroupPermissionDevice;
import com.dorvivo.mine.user.contract.DevicePermissionContract;
import com.dorvivo.mine.user.ptr.DevicePermissionPtr;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户设备权限设置页
 */
public class UserDevicePermissionActivity extends BaseMvpActivity<DevicePermissionContract.Ptr> implements DevicePermissionContract.View {

    private RecyclerView mRecyclerView;
    private ImageView mIvSwitch;
    private List<GroupPermissionDevice> mData = new ArrayList<>();
    private DevicePermissionListAdapter mAdapter;
    // 有权限的所有设备：包括无线设备
    private List<Device> allPermissionDevices = new ArrayList<>();
    /**
     * hasPermissionDevices holds permitted devices other than BwCamera and BwCatEye products,
     * which go in hasPermissionWifiDevices; allPermissionDevices holds both.
     */
    private List<Device> hasPermissionDevices = new ArrayList<>();
    private List<Device> hasPermissionWifiDevices = new ArrayList<>();
    private List<Device> noPermissionDevices = new ArrayList<>();
    private String phoneNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // phoneNum is read before super.onCreate and is used as the title and in every request.
        phoneNum = getIntent().getStringExtra("phoneNum");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_user_device_permission);
        setTitle(phoneNum);
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is size / 3 when there are more than 20 devices and 8
                // otherwise; 30 devices give 10, and 20 devices give 8.
                int size = hasPermissionDevices.size();
                if(size > 20) {
                    getPresenter().setPermissionDevice(phoneNum, mIvSwitch.isSelected(), hasPermissionDevices,size / 3);
                }else{
                    getPresenter().setPermissionDevice(phoneNum, mIvSwitch.isSelected(), hasPermissionDevices,8);
                }
            }
        });
    }

    @Override
    protected void initView() {
        mIvSwitch = findViewById(R.id.iv_permission_switch);
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManagerWrapper linearLayoutManagerWrapper = new LinearLayoutManagerWrapper(this);
        mRecyclerView.setLayoutManager(linearLayoutManagerWrapper);
        // The two groups are given these list fields, and the fields are only ever changed in
        // place (clear, addAll, add, remove) before the adapter is told to refresh.
        GroupPermissionDevice group1 = new GroupPermissionDevice();
        group1.setPermission(1);
        group1.setDevices(allPermissionDevices);
        mData.add(group1);
        GroupPermissionDevice group2 = new GroupPermissionDevice();
        group2.setPermission(0);
        group2.setDevices(noPermissionDevices);
        mData.add(group2);
        mAdapter = new DevicePermissionListAdapter(this, mData);
        mRecyclerView.setAdapter(mAdapter);
        getPresenter().getUserPermission(phoneNum);
    }

    @Override
    protected void initListener() {
        mIvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch only flips its local selected state; that state is sent with the
                // device list on confirm.
                mIvSwitch.setSelected(!mIvSwitch.isSelected());
            }
        });
        mAdapter.setOnItemOptionClickListener(new DevicePermissionListAdapter.OnItemOptionClickListener() {
            @Override
            public void onAddClick(Device device) {
                // A device goes to the wifi list or the other permitted list by product type,
                // joins allPermissionDevices and leaves noPermissionDevices; onSubClick reverses
                // each of these moves.
                if ("BwCamera".equals(device.getProductType()) || "BwCatEye".equals(device.getProductType())) {
                    hasPermissionWifiDevices.add(device);
                } else {
                    hasPermissionDevices.add(device);
                }
                allPermissionDevices.add(device);
                noPermissionDevices.remove(device);
                mAdapter.notifyDataChanged();
            }

            @Override
            public void onSubClick(Device device) {
                noPermissionDevices.add(device);
                allPermissionDevices.remove(device);
                if ("BwCamera".equals(device.getProductType()) || "BwCatEye".equals(device.getProductType())) {
                    hasPermissionWifiDevices.remove(device);
                } else {
                    hasPermissionDevices.remove(device);
                }
                mAdapter.notifyDataChanged();
            }
        });
    }

    @Override
    public DevicePermissionContract.Ptr bindPresenter() {
        return new DevicePermissionPtr(this);
    }


    @Override
    public void onGetPermissionInfo() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetUserPermissionDevice(boolean isAuto,List<Device> hasPermissionDevices) {
        mIvSwitch.setSelected(isAuto);
        // Both lists are rebuilt from the response; a null response leaves them empty.
        this.hasPermissionDevices.clear();
        this.allPermissionDevices.clear();
        if (hasPermissionDevices != null) {
            this.hasPermissionDevices.addAll(hasPermissionDevices);
            this.allPermissionDevices.addAll(hasPermissionDevices);
        }
        //再拉一次无线的
        getPresenter().getUserWifiPermission(phoneNum);

    }

    @Override
    public void onGetUserPermissionWifiDevice(List<Device> hasPermissionDevices) {
        // allPermissionDevices is not cleared here: it still holds the list from
        // onGetUserPermissionDevice, and these devices are appended so that the no-permission
        // query receives both kinds.
        hasPermissionWifiDevices.clear();
        if (hasPermissionDevices != null) {
            this.hasPermissionWifiDevices.addAll(hasPermissionDevices);
            this.allPermissionDevices.addAll(hasPermissionDevices);
        }
        // 获取没有权限的设备
        getPresenter().queryNoPermissionDevice(allPermissionDevices);

    }

    @Override
    public void onGetNoPermissionDevice(List<Device> noPermissionDevices) {
        // This is the last step of the loading chain, so the progress opened in
        // onGetPermissionInfo is dismissed here.
        dismissProgress(null);
        this.noPermissionDevices.clear();
        if (noPermissionDevices != null) {
            removeThermostat359(noPermissionDevices);
            this.noPermissionDevices.addAll(noPermissionDevices);
        }
        mAdapter.notifyDataChanged();
    }

    /**
     * Removes at most one device: the first whose model contains "HV359" and whose attribute is
     * "CentralAC".
     */
    private void removeThermostat359(List<Device> noPermissionDevices) {// 过滤掉 359
        for (Device device : noPermissionDevices) {
            if (!TextUtils.isEmpty(device.getDeviceModel())
                    && device.getDeviceAttr().equals("CentralAC")
                    && device.getDeviceModel().contains("HV359")) {
                noPermissionDevices.remove(device);
                // Stopping right after the removal keeps the for-each iterator from taking another
                // step over the changed list, which may throw ConcurrentModificationException.
                break;
            }
        }
    }

    @Override
    public void onSetting() {
        // The estimate counts allPermissionDevices, wifi devices included; 45 devices show a
        // 15-second estimate, and 20 or fewer show the plain loading text.
        int size = allPermissionDevices.size();
        //预计时间:设备数量 / 3 ( 若 > 20)
        if(size > 20){
            loadProgress("预计需要"+size / 3 + "秒");
        }else{
            loadProgress(R.string.loading);
        }
    }

    @Override
    public void onSettingSuccess() {
        // This second save step runs only after the first one succeeds, and applies the same size
        // / 3 or 8 rule to the wifi list.
        int size = hasPermissionWifiDevices.size();
        if(size > 20) {
            getPresenter().setPermissionWifiDevice(phoneNum, hasPermissionWifiDevices, size / 3);
        }else{
            getPresenter().setPermissionWifiDevice(phoneNum, hasPermissionWifiDevices, 8);
        }
    }

    @Override
    public void onWifiSetting() {

    }

    @Override
    public void onWifiSettingSuccess() {
        // The progress dialog from onSetting stays up through both saves; it is dismissed here,
        // and then the screen finishes.
        showToast("设置成功");
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }
}
