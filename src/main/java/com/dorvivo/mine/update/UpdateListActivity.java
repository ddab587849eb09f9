/*
 * Shows the devices that are waiting for or going through an upgrade, and lets the user tick
 * waiting rows and ask the presenter to cancel their upgrade. The presenter's list query ends in
 * onQueryUpdateStatusSuccess, which replaces the adapter data. Checkbox taps in onItemChildClick
 * keep checkedDevices and the cancel button in step with the ticked rows. A successful cancel, or
 * a pushed upgrade-request or device-info event, starts a fresh query.
 */
package com.dorvivo.mine.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.dorvivo.R;
import com.dorvivo.mine.contract.UpdateListContract;
import com.dorvivo.mine.ptr.UpdateListPtr;

import java.util.ArrayList;
import java.util.List;

public class UpdateListActivity extends BaseMvpActivity<UpdateListContract.Ptr> implements UpdateListContract.View, OnItemChildClickListener {

    private UpdateListAdapter adapter;
    private RecyclerView recycler;
    private Button btnCancel;
    /**
     * Holds the devices of every ticked row in one flat list; the cancel button sends their ids,
     * and each list refresh empties it.
     */
    List<Device> checkedDevices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_update_list);
        setTitle("升级管理");
    }

    @Override
    protected void initView() {
        recycler = findViewById(R.id.recycler);
        btnCancel = findViewById(R.id.btnCancel);
        adapter = new UpdateListAdapter();
        adapter.addChildClickViewIds(R.id.cb);
        adapter.setOnItemChildClickListener(this);
        View emptyView = LayoutInflater.from(this).inflate(R.layout.app_layout_empty, null);
        TextView tvEmpty = emptyView.findViewById(R.id.tvEmpty);
        tvEmpty.setText("暂无设备处于升级状态");
        adapter.setEmptyView(emptyView);
        recycler.setAdapter(adapter);
        // First load of the list, once the adapter and its empty view are attached.
        getPresenter().queryUpdateList(true);
    }

    @Override
    protected void initListener() {
        adapter.setOnItemChildClickListener(this);
        btnCancel.setOnClickListener(l -> {
            // Collects the id of each checked device in order; two ticked rows of 2 and 1 devices
            // give a request with 3 ids.
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < checkedDevices.size(); i++) {
                ids.add(checkedDevices.get(i).getDeviceId());
            }
            getPresenter().cancelUpdate(ids);
        });
    }

    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public UpdateListContract.Ptr bindPresenter() {
        return new UpdateListPtr(this);
    }

    @Override
    public void onCancelUpdateReq() {
        dismissProgress(null);
    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onCancelUpdateSuccess(List<DeviceUpdate> result) {
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reloads the list only after the progress dialog has been dismissed.
                getPresenter().queryUpdateList(true);
            }
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<UpdateListBean> data) {
        // Old selections refer to the previous rows, so checkedDevices is emptied and the cancel
        // button disabled before the new data is shown.
        dismissProgress(dialog -> {
            checkedDevices.clear();
            adapter.setNewInstance(data);
            btnCancel.setEnabled(false);
        });
    }

    @Override
    public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (view.getId() == R.id.cb) {
            // The adapter holds only UpdateListBean; position indexes the adapter's current data.
            UpdateListBean data = this.adapter.getData().get(position);
            List<Device> devices = data.getDevices();
            CheckBox cb = (CheckBox) view;
            // Stores the tick on the bean so that the rebind through convert restores the checkbox
            // from it.
            data.setChecked(cb.isChecked());
            if (cb.isChecked()) {
                // Ticking adds all of the row's devices; unticking removes each of them by
                // equality, one occurrence per device.
                checkedDevices.addAll(devices);
            } else {
                for (int i = 0; i < devices.size(); i++) {
                    checkedDevices.remove(devices.get(i));
                }
            }
            this.adapter.notifyItemChanged(position);
            // The cancel button is enabled only while at least one device is selected.
            btnCancel.setEnabled(checkedDevices.size() != 0);
        }
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Only these two pushed events trigger a re-query with the false flag; other events get
        // just the base handling.
        if ("request_device_update".equals(event) || "dev_info_report".equals(event)) {
            getPresenter().queryUpdateList(false);
        }
    }
}
