/*
 * Lets the user pick a window covering device to bind to the controller whose id came in the
 * intent. The presenter fills the list, and a tap sends a bind request for the chosen device. Once
 * the request is accepted, a tip image appears and a 60-second timer starts. The result then
 * arrives either through onControlBind or through a device_bind message report matched on
 * deviceId. On success the screen returns result code 2000 with the chosen device's name and
 * closes.
 */
package com.dorvivo.product.windowcovercontroller;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.product.windowcovercontroller.adapter.SimpleDeviceListAdapter;
import com.dorvivo.product.windowcovercontroller.contract.ControllerBindContract;
import com.dorvivo.product.windowcovercontroller.ptr.ControllerBindPtr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CurtainListActivity extends BaseMvpActivity<ControllerBindContract.Ptr> implements ControllerBindContract.View {
    private ImageView mIvCurtainBindTip;
    private RecyclerView mRecyclerView;

    private List<Device> mData = new ArrayList<>();
    private SimpleDeviceListAdapter mAdapter;
    /**
     * Controller id from the intent, or -1 when the extra is missing.
     */
    private int deviceId;
    /**
     * Remembered on tap so the result intent can carry it back after the bind completes.
     */
    private String bindDeviceName;
    @Override
    public ControllerBindContract.Ptr bindPresenter() {
        return new ControllerBindPtr(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the field is already set before any base-class setup runs.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_curain_list);
        setTitle(R.string.app_bind_device);
    }

    @Override
    protected void initView() {
        mIvCurtainBindTip = findViewById(R.id.iv_curtain_bind_tip);
        mRecyclerView = findViewById(R.id.rv_device);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new SimpleDeviceListAdapter(this, R.layout.app_list_item_simple_device_name, mData);
        mRecyclerView.setAdapter(mAdapter);

        initData();
    }

    protected void initData() {
        // Subclasses override this to list other device types.
        getPresenter().getDeviceListByType("Window Covering Device");
    }

    @Override
    protected void initListener() {
        mAdapter.setItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, BaseViewHolder holder, View view, int positions) {
                // Skips clicks whose position is outside mData.
                if (checkIndexValid(mData, positions)) {
                    Device device = mData.get(positions);
                    bindDeviceName  = device.getDeviceName();
                    getPresenter().bindDevice(deviceId, device.getDeviceId());
                }
            }
        });
    }


    @Override
    protected void refreshUi() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    public void onDeviceList(List<Device> deviceList) {
        // A null list clears the display instead of failing.
        mData.clear();
        if (deviceList != null) {
            mData.addAll(deviceList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onControlBindReq() {
        mIvCurtainBindTip.setVisibility(View.VISIBLE);
        // curtainBindTimeout fires after 60,000 ms unless onBindCallBack removes it first.
        addTimer(60 * 1000, curtainBindTimeout);
    }

    @Override
    public void onControlBind(int deviceId, int status) {
        // The screen closes only after the progress dialog is dismissed, returning the same result
        // as a successful report.
        dismissProgress(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("bindDeviceName", bindDeviceName);
                setResult(2000, resultIntent);
                finish();
            }
        });
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Reports for other modules or events are ignored.
        if ("device_mgmt".equals(module)) {
            if ("device_bind".equals(event)) {
                try {
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONObject device = jsonObject.optJSONObject("device");
                    if (device == null) {
                        return;
                    }
                    // This local shadows the field. A missing deviceId reads as 0, which never
                    // matches the default of -1, so reports for other controllers are dropped.
                    int deviceId = device.optInt("deviceId");
                    if (this.deviceId != deviceId) {
                        return;
                    }
                    onBindCallBack(code);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void onBindCallBack(int bindResultCode) {
        removeTimer(curtainBindTimeout);
        // Hiding the tip is posted to the UI thread.
        runOnUiThread(() -> mIvCurtainBindTip.setVisibility(View.GONE));
        dealBindStatus(bindResultCode);
    }

    protected void dealBindStatus(int resultCode) {
        // Code 0 means success and 501 gives the offline message; any other code gives a general
        // failure. Example: a report with code 501 leaves the screen open and shows a toast.
        if (resultCode == 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("bindDeviceName", bindDeviceName);
            setResult(2000, resultIntent);
            finish();
        } else if (resultCode == 501) {
            showToast("设备离线,绑定失败！");
        } else {
            showToast("绑定失败！");
        }
    }

    /**
     * Runs only if no matching bind report arrives within 60 seconds. It hides the tip but leaves
     * the screen open for another try.
     */
    private Runnable curtainBindTimeout = new Runnable() {
        @Override
        public void run() {
            showToast("响应超时");
            mIvCurtainBindTip.setVisibility(View.GONE);
        }
    };
}
