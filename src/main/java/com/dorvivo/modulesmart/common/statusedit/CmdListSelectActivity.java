/*
 * Lets the user pick one command from a device's command list and returns it as a JSON status.
 * onCreate reads the previous status to preselect a command by its index, then queryCmdList starts
 * a database read and a gateway query. Each answer replaces mData on the UI thread and redraws the
 * list, so whichever answer arrives later is what is shown. Tapping a row stores that command's
 * index in selectedIndex, which the adapter compares against to tick its checkbox. The title
 * confirm icon calls onCommit, which looks up the matching command and finishes with result code
 * 2000.
 */
package com.dorvivo.modulesmart.common.statusedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.DeviceControlCmd;
import com.fentezo.baselib.functionmodule.device.listener.IDeviceCmdQueryListener;
import com.fentezo.uilibs.activity.BaseActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dorvivo.modulesmart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按设备的指令列表（红外学习的按键、透传的指令）选一条指令：传入 "device" 和上次的
 * "deviceStatus"，以结果码 2000 返回 "deviceStatus"，形如
 * {"id":指令名称,"control":指令编号,"name":指令名称}。先显示本地数据库中的指令，再以网关查询结果刷新
 */
public class CmdListSelectActivity extends BaseActivity {

    /**
     * Device passed in under "device"; when it is null no query runs and the list stays empty.
     */
    private Device device;
    /**
     * Final and passed to the adapter's constructor, so both listeners clear and refill it in
     * place instead of replacing it.
     */
    private final List<DeviceControlCmd> mData = new ArrayList<>();
    private CmdListAdapter mAdapter;
    private TextView mTvNoCmd;
    private RecyclerView mRecyclerView;
    /**
     * 选中的指令编号，-1 为未选
     */
    private int selectedIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        device = intent.getParcelableExtra("device");
        String status = intent.getStringExtra("deviceStatus");
        if (!TextUtils.isEmpty(status)) {
            // Expects a JSON object, and Gson throws here on malformed text; a missing "control"
            // key leaves selectedIndex at -1, while {"id":"Power","control":3,"name":"Power"}
            // preselects index 3.
            JsonElement control = JsonParser.parseString(status).getAsJsonObject().get("control");
            if (control != null) {
                selectedIndex = control.getAsInt();
            }
        }
        setContentView(R.layout.smart_activity_cmd_list_select);
        setTitle(device != null ? device.getDeviceName() : "选择指令");
        addTitleConfirmIcon(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
        queryCmdList();
    }

    private void queryCmdList() {
        if (device == null) {
            return;
        }
        int deviceId = device.getDeviceId();
        // Database first, then the gateway; the fromGateway flag only changes how a failure is
        // handled.
        BwSDK.getDeviceModule().queryIRDTDeviceCmdListFromDb(deviceId, new CmdListener(false));
        BwSDK.getDeviceModule().getIRDTDeviceCmdList(deviceId, new CmdListener(true));
    }

    private void onCommit() {
        DeviceControlCmd cmd = null;
        // Scans the whole list without breaking, so if two commands share an index the last one
        // wins.
        for (DeviceControlCmd item : mData) {
            if (item.getCmdIndex() == selectedIndex) {
                cmd = item;
            }
        }
        // Also reached when the preselected index no longer exists in the refreshed list.
        if (cmd == null) {
            showToast("请选择指令");
            return;
        }
        JsonObject status = new JsonObject();
        // id and name both carry the command name; control carries the index that onCreate reads
        // back when the screen is opened again.
        status.addProperty("id", cmd.getCmdName());
        status.addProperty("control", cmd.getCmdIndex());
        status.addProperty("name", cmd.getCmdName());
        Intent intent = new Intent();
        intent.putExtra("deviceStatus", status.toString());
        setResult(2000, intent);
        finish();
    }

    @Override
    protected void initView() {
        mTvNoCmd = findViewById(R.id.tv_no_cmd);
        mRecyclerView = findViewById(R.id.rv_cmd);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CmdListAdapter(mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int position) {
                // Selection is kept as a command index, not a row position, so it still matches
                // after the list is refilled in a different order.
                selectedIndex = mData.get(position).getCmdIndex();
                refreshUi();
            }
        });
    }

    @Override
    protected void refreshUi() {
        // The empty hint takes the list's place whenever there are no commands, including after a
        // null list from either source.
        boolean empty = mData.isEmpty();
        mTvNoCmd.setVisibility(empty ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        // Full refresh because the tick can move between any two rows.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * One instance per source; fromGateway is true only for the gateway query.
     */
    private class CmdListener implements IDeviceCmdQueryListener {
        private final boolean fromGateway;

        CmdListener(boolean fromGateway) {
            this.fromGateway = fromGateway;
        }

        @Override
        public void onCmdList(final List<DeviceControlCmd> cmdList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Replaces rather than merges, so a later gateway list supersedes the database
                    // list, and a null list leaves it empty.
                    mData.clear();
                    if (cmdList != null) {
                        mData.addAll(cmdList);
                    }
                    refreshUi();
                }
            });
        }

        // 网关查询失败时保留本地列表
        @Override
        public void onFailed(final String errMsg) {
            if (!fromGateway) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast(errMsg);
                    }
                });
            }
        }

        /**
         * Timeouts from either source are ignored and leave whatever list is already shown.
         */
        @Override
        public void onTimeout(String msg) {
        }
    }

    /**
     * 指令列表：名称、未学习的标注、选中状态
     */
    private class CmdListAdapter extends BaseQuickAdapter<DeviceControlCmd, BaseViewHolder> {

        CmdListAdapter(List<DeviceControlCmd> data) {
            super(CmdListSelectActivity.this, R.layout.smart_list_item_cmd_select, data);
        }

        @Override
        protected void refreshUi(BaseViewHolder holder, DeviceControlCmd cmd, int position) {
            holder.setText(R.id.tv_cmd_name, cmd.getCmdName());
            // Only isStudy 1 counts as learned; any other value shows the not-learned label.
            holder.setText(R.id.tv_cmd_study, cmd.getIsStudy() == 1 ? "" : "未学习");
            CheckBox cbCheck = holder.getView(R.id.cb_check);
            cbCheck.setChecked(cmd.getCmdIndex() == selectedIndex);
        }
    }
}
