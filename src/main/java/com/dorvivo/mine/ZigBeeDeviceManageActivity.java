/*
 * Device management screen for ZigBee devices. It shows devices in collapsible groups, sends an
 * identify command when a device is tapped, opens a type-specific edit screen from each row's edit
 * icon, and controls network joining with Net-in and Net-off buttons. Data comes from
 * ZigBeeDevManagePtr: refreshUi pulls the grouped list, and the presenter calls back
 * onNetInRequest/onNetIn, onNetOffRequest/onNetOff and onIdentifyRequest/onIdentify, which show a
 * progress dialog and then clear it. Group expand state is kept by group name in groupState so it
 * survives each reload, and device events from onMsgReport trigger a reload on the UI thread. When
 * the screen is released, the countdown is cancelled and a net-off request is sent.
 */
package com.dorvivo.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.MultiClickListener;
import com.fentezo.uilibs.PopListItemSelectListener;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.EmptyView;
import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.dorvivo.R;
import com.dorvivo.helper.ProductUIHelper;
import com.dorvivo.mine.contract.ZigBeeDevManageContract;
import com.dorvivo.mine.ipconfig.IPConfigActivity;
import com.dorvivo.mine.ptr.ZigBeeDevManagePtr;
import com.dorvivo.mine.update.UpdateListActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ZigBeeDeviceManageActivity extends BaseMvpActivity<ZigBeeDevManageContract.Ptr> implements ZigBeeDevManageContract.View {

    private EmptyView emptyView;
    private StickyHeaderLayout mLayoutData;
    private RecyclerView mRvDevice;
    private ZigBeeGroupListAdapter mAdapter;
    private Button mBtnNetIn;
    private Button mBtnNetOff;

    /**
     * The adapter is built on this same list instance, so updates must change it in place (clear,
     * addAll); assigning a new list would leave the adapter showing stale rows.
     */
    private List<GroupDevice> mData = new ArrayList<>();

    /**
     * 保存分组的展开状态
     */
    private HashMap<String, Boolean> groupState = new HashMap<>();

    /**
     * At most one countdown runs at a time; every start or stop goes through releaseCountDownTimer
     * first.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_zig_bee_device_manage);
        setTitle(R.string.app_setting_device);
    }

    @Override
    protected void initView() {
        // The overflow icon opens the gateway-config / upgrade menu in showListPopView.
        addRightIcon(R.drawable.icon_point_more, (View v)->{showListPopView(v);});
        mLayoutData = findViewById(R.id.layout_data);
        emptyView = findViewById(R.id.empty_view);
        mBtnNetIn = findViewById(R.id.btn_net_in);
        mBtnNetOff = findViewById(R.id.btn_net_off);
        mRvDevice = findViewById(R.id.rv_zigbee_device);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvDevice.setLayoutManager(manager);
        mAdapter = new ZigBeeGroupListAdapter(this, mData);
        mRvDevice.setAdapter(mAdapter);
        getPresenter().getHardVersionInfo();
    }

    @Override
    protected void refreshUi() {

        // Called synchronously: the presenter returns the current grouped list, which is pushed
        // straight through onGetAllGroupDevice.
        onGetAllGroupDevice(getPresenter().getAllGroupDevice());
    }



    @Override
    protected void releaseResources() {
        releaseCountDownTimer(countDownTimer);
        // Sending net-off on release means a net-in window opened from this screen does not keep
        // running after the screen is released.
        netOffRequest();
    }

    @Override
    protected void initListener() {

        // 增加分组头部监听事件
        mAdapter.setOnHeaderClickListener(new GroupedRecyclerViewAdapter.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition) {
                // Toggles the tapped group and records the new state, so the next
                // onGetAllGroupDevice keeps the group expanded or collapsed instead of resetting
                // it.
                if (mAdapter.isExpanded(groupPosition)) {
                    // 针对某一个分组展开或收起
                    mAdapter.collapseGroup(groupPosition);
                    saveGroupExpandState(groupPosition, false);
                } else {
                    mAdapter.expandGroup(groupPosition);
                    saveGroupExpandState(groupPosition, true);
                }
            }
        });

        // 子分组的点击
        mAdapter.setOnChildClickListener(new GroupedRecyclerViewAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition) {
                // Both indexes are checked because mData can be reloaded between the bind and the
                // click, which would leave a stale position.
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }

                List<Device> devices = mData.get(groupPosition).getDevices();
                if (!checkIndexValid(devices, childPosition)) {
                    return;
                }
                Device device = devices.get(childPosition);
                // Background-music devices are excluded by their device product type string, so
                // tapping one sends nothing and shows no progress.
                if ("Huaers Background Music".equals(device.getDeviceProductType())){
                    // 背景音乐设备不发送识别
                    return;
                }
                getPresenter().deviceIdentify(device.getDeviceId(), 10);
            }
        });

        // 子分组编辑按钮的点击
        mAdapter.addItemChildClickListener(R.id.iv_device_edit, new ZigBeeGroupListAdapter.ItemChildClickListener() {
            @Override
            public void onClick(BaseViewHolder baseViewHolder, int groupPosition, int childPosition) {
                if (!checkIndexValid(mData, groupPosition)) {
                    return;
                }

                List<Device> devices = mData.get(groupPosition).getDevices();
                if (!checkIndexValid(devices, childPosition)) {
                    return;
                }
                Device device = devices.get(childPosition);
                toDeviceEdit(device);
            }
        });

        mBtnNetIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netInRequest();
            }
        });

        mBtnNetOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netOffRequest();
            }
        });

        TextView titleTextView = getTitleTextView();
        if (titleTextView != null) {
            // A hidden entry to CustomBuildZigBeeActivity: it is reached only through this
            // multi-click listener on the title and has no visible control.
            titleTextView.setOnClickListener(new MultiClickListener(10, 2000) {
                @Override
                protected void onOnMultiClick(View view) {
                    toBuildZigBee();
                }
            });
        }
    }

    /**
     * 去自定义组装zigbee界面
     */
    private void toBuildZigBee() {
        startActivity(new Intent(this, CustomBuildZigBeeActivity.class));
    }

    /**
     * 去设备编辑
     */
    private void toDeviceEdit(Device device) {
        // Only curtain, thermostat and door-lock types need a model. If the model is empty, a new
        // device (isNew == 1) is blocked with a toast, while any other device gets a warning and
        // goes on to the default edit screen.
        String productType = device.getProductType();
        if ("Window Covering Device".equals(productType) || "Thermostat".equals(productType) || "Door Lock".equals(productType)) {
            String deviceModel = device.getDeviceModel();
            if (TextUtils.isEmpty(deviceModel)) {
                if (device.getIsNew() == 1) {
                    // 新设备的model尚在初始化，这里直接返回
                    showToast("设备model正在初始化，请稍后点击");
                    return;
                } else {
                    showToast("设备model未知，显示默认界面");
                }
            }
        }
        Class cls = ProductUIHelper.getEditActivityCls(device);
        // When ProductUIHelper has no edit screen for the device, the tap does nothing and shows
        // no message.
        if (cls != null) {
            Intent intent = new Intent(this, cls);
            intent.putExtra("deviceId", device.getDeviceId());
            startActivity(intent);
        }
    }

    /**
     * 网络断开请求
     */
    private void netOffRequest() {
        getPresenter().netOff();
    }

    /**
     * 网络进入请求
     */
    private void netInRequest() {
        getPresenter().netIn(250);
    }

    @Override
    public ZigBeeDevManageContract.Ptr bindPresenter() {
        return new ZigBeeDevManagePtr(this);
    }

    @Override
    public void onGetAllGroupDevice(List<GroupDevice> groups) {
        // mData is cleared first, so a null list from the presenter leaves it empty and the empty
        // view is shown.
        mData.clear();
        if (groups != null) {

            Iterator<GroupDevice> iterator = groups.iterator();
            while (iterator.hasNext()) {
                GroupDevice group = iterator.next();
                String groupName = group.getGroupName();
                Boolean state = groupState.get(groupName);
                // A group name with no saved entry starts collapsed. For example, a new group
                // "Kitchen" shows collapsed, while "Bedroom", saved as true, reopens expanded.
                if (state == null) {
                    group.setExpanded(false);
                } else {
                    group.setExpanded(state);
                }
            }

            mData.addAll(groups);
        }

        // Must follow the data change, since the grouped adapter reads mData directly when it
        // rebinds.
        mAdapter.notifyDataChanged();
        if (mData.size() > 0) {
            emptyView.setVisibility(View.GONE);
            mLayoutData.setVisibility(View.VISIBLE);
        } else {
            mLayoutData.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存分组展开状态
     */
    private void saveGroupExpandState(int groupPosition, boolean isExpand) {
        // Uses the name at the current position, so it must run before any reload that could shift
        // positions.
        if (!checkIndexValid(mData, groupPosition)) {
            return;
        }
        String groupName = mData.get(groupPosition).getGroupName();
        groupState.put(groupName, isExpand);
    }

    @Override
    public void onNetInRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onNetOffRequest() {
        loadProgress(R.string.executing);
    }

    /**
     * The duration comes back from the presenter in seconds and is turned into milliseconds with a
     * one-second tick. For example, duration 250 gives 250000 ms; a tick with 249980 ms left
     * rounds 249.98 to 250, so the button shows "250S".
     */
    @Override
    public void onNetIn(int duration) {
        dismissProgress(null);
        // The old timer is cancelled first so two countdowns never write to the same button.
        releaseCountDownTimer(countDownTimer);
        countDownTimer = new CountDownTimer(duration * 1000, 1000
        ) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = Math.round(millisUntilFinished * 1.0f / 1000);
                mBtnNetIn.setText(second + "S");
            }

            @Override
            public void onFinish() {
                // When time runs out, the button label goes back to its normal text with no
                // further request.
                mBtnNetIn.setText(R.string.app_net_in);
            }
        };
        countDownTimer.start();
    }

    @Override
    public void onNetOff() {
        dismissProgress(null);
        releaseCountDownTimer(countDownTimer);
        // Net-off cuts any running countdown short and resets the label at once.
        mBtnNetIn.setText(R.string.app_net_in);
    }

    @Override
    public void onIdentifyRequest() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onIdentify() {
        // The toast is shown only after the progress dialog has closed, so the two do not overlap.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                showToast("发送成功");
            }
        });
    }

    /**
     * Takes the timer as a parameter and cancels it without clearing the field, so calling it
     * twice on the same timer only repeats the cancel.
     */
    private void releaseCountDownTimer(CountDownTimer countDownTimer) {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        if ("device_report".equals(event) || "dev_info_report".equals(event) || "device_del".equals(event)
                || "device_edit".equals(event)) {
            // runOnUiThread runs refreshUi on the main thread whether or not the report arrived
            // there, which the view updates in onGetAllGroupDevice need. Events not in this list
            // are left to the base class.
            runOnUiThread(this::refreshUi);
        }
    }
    private void showListPopView(View view){
            PopViewHelper.getListAttachView(this, view, new String[]{"网关配置", "升级管理"}, new PopListItemSelectListener() {
                @Override
                public void onSelect(int position, String item) {
                    // Position 0 opens gateway IP configuration and 1 opens the upgrade list; any
                    // other position is ignored.
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(ZigBeeDeviceManageActivity.this, IPConfigActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent1=new Intent(ZigBeeDeviceManageActivity.this,UpdateListActivity.class);
                            startActivity(intent1);
                            break;
                    }
                }
            }).show();
    }
}
