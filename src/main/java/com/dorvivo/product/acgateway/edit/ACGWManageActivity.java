/*
 * Manages one air-conditioner gateway, chosen by the "deviceId" extra. It shows the gateway's
 * title, version and MAC, and lists its child devices. refreshUi pulls the gateway and its
 * children from the presenter and refills a list that the adapter shares. Row taps open a control
 * screen or an edit screen, and the title add icon opens ACExtAddActivity with the current
 * children. The firmware-update label's text doubles as its state: the click handler reads it.
 * Presenter callbacks and pushed reports ("request_device_update", "dev_info_report",
 * "device_report") rewrite that text. The `softVersion` field links refreshDeviceVersion to the
 * later new-version comparison.
 */
package com.dorvivo.product.acgateway.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.version.beans.DeviceUpdate;
import com.fentezo.baselib.functionmodule.version.message.resp.DeviceUpdateRespMsg2;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.utils.SelectorUtils;
import com.fentezo.uilibs.widget.LinearLayoutManagerWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.helper.ProductUIHelper;
import com.dorvivo.product.acgateway.adapter.ACListAdapter;
import com.dorvivo.product.acgateway.contract.ACGWManageContract;
import com.dorvivo.product.acgateway.control.ACBatchControlActivity;
import com.dorvivo.product.acgateway.ptr.ACGWManagePtr;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACGWManageActivity extends BaseMvpActivity<ACGWManageContract.Ptr> implements ACGWManageContract.View {

    private RecyclerView mRecyclerView;
    private ACListAdapter mAdapter;
    /**
     * Backing list shared with the adapter. refreshUi clears and refills this same instance so the
     * adapter keeps seeing it, and it is also passed to the add and batch-edit screens.
     */
    private ArrayList<Device> mData = new ArrayList<>();
    private Button mBtnDel;
    /**
     * Null until the first refreshUi and replaced on every refresh; the add icon and delete button
     * read it at click time.
     */
    protected Device device;
    protected int deviceId;
    /**
     * Last shown software version, possibly the "**" placeholder; onMsgReport compares incoming
     * versions against it.
     */
    private String softVersion;
    private TextView mTvVersion;
    private TextView mTvMac;
    private TextView mTvDevUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 when the extra is missing.
        deviceId = getIntent().getIntExtra("deviceId", -1);
        setContentView(R.layout.app_activity_ac_gw_manage);

        addTitleAddIcon((v -> {
            toAddACExtActivity(device);
        }));
    }

    /**
     * 跳转到空调单元的添加
     *
     * @param device 网关对象
     */
    private void toAddACExtActivity(Device device) {
        Intent intent = new Intent(this, ACExtAddActivity.class);
        // With no gateway loaded, ACExtAddActivity is started without any extras.
        if (device != null) {
            intent.putExtra("productType", device.getProductType());
            intent.putExtra("parentDeviceId", device.getDeviceId());
            intent.putParcelableArrayListExtra("data", mData);
        }
        startActivity(intent);
    }

    @Override
    public ACGWManageContract.Ptr bindPresenter() {
        return new ACGWManagePtr(this);
    }

    // Ui
    @Override
    protected void initView() {
        mTvDevUpdate = (TextView) findViewById(R.id.tv_device_update);
        mTvVersion = (TextView) findViewById(R.id.tv_version);
        mTvMac = (TextView) findViewById(R.id.tv_mac);
        mBtnDel = (Button) findViewById(R.id.btn_delete);
        SelectorUtils.setBwRedBtnSelector(this, mBtnDel);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_ac);
        LinearLayoutManagerWrapper layoutManager = new LinearLayoutManagerWrapper(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // The adapter is built over mData, so rows and click positions index the same list.
        mAdapter = new ACListAdapter(this, R.layout.app_list_item_device_child_of_ac_gw, mData);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 刷新设备的Mac地址
     *
     * @param deviceMac
     */
    protected void refreshDeviceMac(String deviceMac) {
        setTextValue(mTvMac, deviceMac, getString(R.string.unknown));
    }

    /**
     * 刷新设备版本号
     *
     * @param device
     */
    protected void refreshDeviceVersion(Device device) {
        String model = device.getDeviceModel();
        String hardVersion = device.getHardVersion();
        // Saved to the field after the placeholder substitution below, so the field may hold "**".
        softVersion = device.getSoftVersion();
        if (TextUtils.isEmpty(hardVersion)) {
            hardVersion = "**";
        }
        if (TextUtils.isEmpty(softVersion)) {
            softVersion = "**";
        }
        // For model "M1", hardware "1" and software "3" the text is "M1  v1.3"; with no model it
        // is "v1.3", and empty versions become "v**.**".
        String ver = "v" + hardVersion + "." + softVersion;
        if (!TextUtils.isEmpty(model)) {
            ver = model + "  " + ver;
        }
        setTextValue(mTvVersion, ver);
    }

    @Override
    protected synchronized void refreshUi() {
        device = getPresenter().queryDevice(deviceId);
        // The OTA answer arrives in onDeviceSupportOTAResp, which shows the update label and
        // queries its status.
        getPresenter().toJudgeDeviceSupportOTA(device);
        setTitle(device.getDeviceName());
        refreshDeviceVersion(device);
        refreshDeviceMac(device.getDeviceMac());

        // Cleared and refilled in place rather than replaced, since the adapter holds this
        // instance.
        mData.clear();
        List<Device> devices = getPresenter().queryAllChildDevice(deviceId);
        if (devices != null) {
            mData.addAll(devices);
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        mTvDevUpdate.setOnClickListener(v -> {
            // The label text selects the action: the cancel text cancels the update, the check
            // text opens a confirmation. Any other text, such as the in-progress one, does
            // nothing.
            String updateTxt = mTvDevUpdate.getText().toString();
            if ("取消升级".equals(updateTxt)) {
                getPresenter().cancelUpdate(deviceId);
            } else if ("检查更新".equals(updateTxt)) {
                showDeviceUpdateTip();
            }
        });

        mAdapter.setItemClickListener((adapter, holder, view, position) -> {
            // The position indexes mData directly, which is the adapter's own list.
            Device device = mData.get(position);
            toControlActivity(device);
        });

        mAdapter.addChildClickListener(R.id.iv_device_edit, (adapter, holder, view, position) -> {
            Device device = mData.get(position);
            toChildDeviceEdit(device);
        });

        mBtnDel.setOnClickListener(v -> {
            showDelTip(device);
        });
    }

    /**
     * 提示是否更新设备
     */
    private void showDeviceUpdateTip() {
        PopViewHelper.getTipDialog(ACGWManageActivity.this, getString(R.string.app_update_firmware), "是否检查更新该设备固件版本？", getString(R.string.cancel), getString(R.string.confirm), (di, which) -> {
            di.dismiss();
        }, (di, which) -> {
            di.dismiss();
            getPresenter().updateDevice(deviceId);
        }).show();
    }

    /**
     * 跳转到相应产品的控制界面
     *
     * @param device
     */
    private void toControlActivity(Device device) {
        // When no control screen is known for the product, the tap does nothing.
        Class activityCls = ProductUIHelper.getControlActivityCls(device);
        if (activityCls != null) {
            Intent intent = new Intent(this, activityCls);
            // ACBatchControlActivity gets only the id; every other screen gets the whole device.
            if (activityCls == ACBatchControlActivity.class) {
                intent.putExtra("deviceId", device.getDeviceId());
            } else {
                intent.putExtra("device", device);
            }
            startActivity(intent);
        }
    }

    /**
     * 显示是否移除设备的Tip
     *
     * @param device
     */
    private void showDelTip(Device device) {
        PopViewHelper.getTipDialog(ACGWManageActivity.this, getString(R.string.tip), getString(R.string.app_if_to_del_device) + device.getDeviceName(), getString(R.string.cancel), getString(R.string.confirm), (di, which) -> {
            di.dismiss();
        }, (di, which) -> {
            di.dismiss();
            // Deletes by the `deviceId` field; the passed device only supplies the name in the
            // prompt.
            getPresenter().deleteDevice(deviceId);
        }).show();
    }

    /**
     * 跳转到设备编辑
     *
     * @param device
     */
    private void toChildDeviceEdit(Device device) {
        int acGwId = device.getAcGwId();
        int acGWOutId = device.getAcGWOutId();
        // 室内、室外分机地址都已设置时进入AC扩展编辑界面，否则进入批量编辑界面
        if (acGwId != -1 && acGWOutId != -1) {
            Intent intent = new Intent(ACGWManageActivity.this, ACExtEditActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        } else {
            Intent intent = new Intent(ACGWManageActivity.this, ACBatchEditActivity.class);
            intent.putExtra("device", device);
            // The batch editor also receives the full child list.
            intent.putParcelableArrayListExtra("data", mData);
            startActivity(intent);
        }
    }

    // Presenter

    @Override
    public void onDeviceDelRequest() {
        loadProgress(R.string.in_deling);
    }

    @Override
    public void onDeviceDel() {
        dismissProgress(dialog -> {
            // Result code 2001 is set just before finishing, after the progress dialog closes.
            setResult(2001);
            finish();
        });
    }

    @Override
    public void onDeviceSupportOTAResp(boolean isSupport) {
        // Only a supporting gateway makes the label visible and triggers a status query; otherwise
        // visibility is left as it was.
        if (isSupport) {
            mTvDevUpdate.setVisibility(View.VISIBLE);
            getPresenter().queryUpdateStatus(deviceId);
        }
    }

    @Override
    public void onDeviceUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onDeviceUpdate(int code, int state, String msg) {
        dismissProgress(dialog -> {
            showToast(msg);
            // States 1 and 5 offer cancelling and state 2 shows in-progress in dark red. Any other
            // state leaves the label unchanged here.
            if (state == 1 || state == 5) {
                mTvDevUpdate.setText("取消升级");
            } else if (state == 2) {
                // 正在升级
                mTvDevUpdate.setText("正在升级");
                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
            }
        });
    }

    @Override
    public void onCancelUpdateReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onQueryUpdateStatusReq() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onCancelUpdateSuccess() {
        dismissProgress((dialog) -> {
            showToast("取消成功");
            mTvDevUpdate.setText("检查更新");
        });
    }

    @Override
    public void onQueryUpdateStatusSuccess(List<DeviceUpdate> deviceList) {
        // The list is searched for this gateway's id. If the id is absent, state stays -1 and the
        // label resets to "检查更新". States 1 and 5 offer cancelling.
        runOnUiThread(() -> {
            if (deviceList != null && deviceList.size() > 0) {
                int state = -1;
                for (DeviceUpdate devStatus : deviceList) {
                    if (devStatus.getDevice_id() == deviceId) {
                        state = devStatus.getUpdate_state();
                        break;
                    }
                }
                if (state == 1 || state == 5) {
                    mTvDevUpdate.setText("取消升级");
                } else if (state == 2) {
                    mTvDevUpdate.setText("正在升级");
                    mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                } else {
                    mTvDevUpdate.setText("检查更新");
                }
            } else {
                mTvDevUpdate.setText("检查更新");
            }
        });
        // Called on the calling thread, right after the label update is posted to the UI thread.
        dismissProgress(null);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Splits both strings on runs of non-digits, strips leading zeros, and compares part by part.
     * A longer number is greater, and equal lengths compare as text; missing parts count as empty.
     * "1.10" against "1.9": the second parts "10" and "9" differ in length, so the result is
     * positive. "1.2" against "1.2.0": "0" strips to "", matching the missing part, so the result
     * is 0.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\D+");
        String[] y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
            String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
            int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Handles three events from the device or version modules and ignores the rest.
        if ("device_mgmt".equals(module) || "version_mgmt".equals(module)) {
            if ("dev_info_report".equals(event)) {
                // Continues only when getNeedDeviceReport returns a non-null result for this
                // gateway's id.
                if (getNeedDeviceReport(jsonData, deviceId) != null) {
                    // A fresh copy from the presenter, held in a local that shadows the field; the
                    // field itself is not updated here.
                    Device device = getPresenter().queryDevice(deviceId);
                    if (device == null) {
                        return;
                    }
                    runOnUiThread(() -> {
                        // The versions are compared by their numeric parts. A greater
                        // one resets the label to "检查更新" in the primary colour.
                        // refreshDeviceVersion then stores the new value for the next comparison.
                        String newVersion = device.getSoftVersion();
                        if (newVersion != null && compareVersion(newVersion, softVersion) > 0) {
                            // 有新版本
                            mTvDevUpdate.setText("检查更新");
                            mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                        }
                        refreshDeviceVersion(device);
                    });
                }
            } else if ("device_report".equals(event)) {

                try {
                    // Reports that arrive before the first refreshUi has loaded the gateway are
                    // ignored.
                    if (device == null) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(jsonData);
                    JSONObject dev = jsonObject.optJSONObject("device");
                    // optInt gives 0 when "product_id" is absent. The report must be of type "AC
                    // gateway" and carry the loaded gateway's product id, or it is ignored.
                    int productId = dev.optInt("product_id");
                    String productType = dev.optString("product_type");
                    if (!"AC gateway".equals(productType)) {
                        return;
                    }
                    if (device.getProductId() != productId) {
                        return;
                    }
                    runOnUiThread(() -> {
                        // A full reload of the gateway and its children on the UI thread.
                        refreshUi();
                    });
                } catch (JSONException e) {
                    // A malformed payload is printed and the screen is not refreshed.
                    e.printStackTrace();
                }
            } else if ("request_device_update".equals(event)) {
                runOnUiThread(() -> {
                    // The payload is parsed inside the UI-thread task, and the first entry with
                    // this gateway's id decides the label.
                    DeviceUpdateRespMsg2 deviceRes = GlobalGson.GSON.fromJson(jsonData, DeviceUpdateRespMsg2.class);
                    JsonArray deviceUpdateList = deviceRes.getDeviceList();
                    for (int i = 0; i < deviceUpdateList.size(); i++) {
                        JsonObject jsonObject = deviceUpdateList.get(i).getAsJsonObject();
                        int id = jsonObject.get("device_id").getAsInt();
                        int state = jsonObject.get("update_state").getAsInt();
                        if (id == deviceId) {

                            // Unlike onDeviceUpdate, states other than 1, 2 and 5 reset the label
                            // to the check text and the primary colour.
                            if (state == 1 || state == 5) {
                                mTvDevUpdate.setText("取消升级");
                            } else if (state == 2) {
                                // 正在升级
                                mTvDevUpdate.setText("正在升级");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.dark_red));
                            } else {
                                mTvDevUpdate.setText("检查更新");
                                mTvDevUpdate.setTextColor(CommonUtils.getColor(R.color.colorPrimary));
                            }
                            break;
                        }
                    }
                });
            }
        }
    }
}
