/*
 * Shows and controls a group of air conditioners as one unit, the group being the device whose id
 * arrives in the intent extra "deviceId". onCreate loads that device's child ids from the IDBind
 * table, and initView queries the status of the first child and fills the list adapter. The
 * presenter reports status back through onGetDeviceStatus, where parseStatus copies it into the
 * shared fields curMode, lastOnMode, settingTemp, curTemp and speed and redraws the dial and
 * labels. Every user action builds a DeviceStatusInfo addressed to the group id and hands it to
 * the presenter. Gateway reports arriving in onMsgReport rebuild the member lists and query status
 * again.
 */
package com.dorvivo.product.acgateway.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.adapter.ACBatchAdapter;
import com.dorvivo.product.acgateway.contract.ACBatchControlContract;
import com.dorvivo.product.acgateway.ptr.ACBatchControlPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 空调批量控制
 */
public class ACBatchControlActivity extends BaseMvpActivity<ACBatchControlContract.Ptr> implements ACBatchControlContract.View {

    /**
     * Power, mode and fan-speed buttons; the power button's selected state mirrors curMode being
     * "off".
     */
    protected Button mBtnPower, mBtnMode, mBtnSpeed;
    /**
     * Arc dial used to pick the set temperature; its min and max bound the values parseStatus will
     * accept.
     */
    protected ArcView mProgress;

    private RecyclerView batchRecycler;
    private ACBatchAdapter batchAdapter;

    protected TextView mTvCurTemp, mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode, mTvSpeed;

    /**
     * Id of the group device from the intent; every control command built here is addressed to it,
     * not to the children.
     */
    protected int deviceId = -1;
    /**
     * Room temperature already formatted with one decimal, or null until a report carries
     * curr_temp.
     */
    protected String curTemp;
    /**
     * Set temperature in whole degrees; the device protocol carries it multiplied by 100.
     */
    protected int settingTemp = 26;

    /**
     * devices holds the Device rows for deviceIds, skipping ids the SDK cannot resolve except in
     * the device_edit branch of onMsgReport.
     */
    private List<Device> devices = new ArrayList<>();
    private List<Integer> deviceIds = new ArrayList<>();

    /**
     * curMode is the live mode, "off" included; lastOnMode keeps the last non-off mode so powering
     * on can restore it.
     */
    protected String curMode = "cool", lastOnMode = "cool";
    protected String speed = "m";
    /**
     * Formats hundredths of a degree as one decimal, e.g. curr_temp 2534 gives 0.01*2534 = 25.34,
     * shown as "25.3".
     */
    private DecimalFormat defaultFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1, which is passed to queryDevice like any other id.
        deviceId = this.getIntent().getIntExtra("deviceId", -1);

        Device device = BwSDK.getDeviceModule().queryDevice(deviceId);
        // An unknown group id ends onCreate before any child is loaded and before a layout is set.
        if (device == null) {
            return;
        }
        deviceIds.clear();
        // Children are the IDBind rows whose ParentId equals the group id, read from the DAO
        // session of the current user and gateway MAC.
        List<IDBind> list = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder().
                where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).
                list();
        for (IDBind bind : list) {
            deviceIds.add(bind.getChildId());
        }

        setContentView(R.layout.app_activity_ac_batch_control);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
    }

    @Override
    protected void initView() {
        batchAdapter = new ACBatchAdapter();
        batchRecycler = findViewById(R.id.recycler_batch);
        batchRecycler.setAdapter(batchAdapter);

        mBtnPower = (Button) findViewById(R.id.btn_turn_on);
        // At this point curMode still holds its default, so the button starts from "cool" until
        // the first status report arrives.
        mBtnPower.setSelected("off".equals(curMode));
        mBtnPower.setText(("off".equals(curMode)) ? R.string.turn_off : R.string.turn_on);
        mBtnMode = (Button) findViewById(R.id.btn_mode);
        mBtnSpeed = (Button) findViewById(R.id.btn_speed);
        // 圆环拖动控件
        mProgress = (ArcView) findViewById(R.id.arc_progress);
        // 圆环上的控件
        mTvCurTemp = (TextView) findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = (TextView) findViewById(R.id.tv_temperature_number);
        mIvMode = (ImageView) findViewById(R.id.iv_mode);
        mTvMode = (TextView) findViewById(R.id.tv_mode);
        mTvSpeed = (TextView) findViewById(R.id.tv_speed);

        // Only the first child's status is requested; the whole group is displayed as that one
        // member.
        if (deviceIds != null && deviceIds.size() > 0) {
            getPresenter().getDeviceStatus(deviceIds.get(0));
        }

        // Each id is looked up again; ids with no Device are left out, so the adapter list can be
        // shorter than deviceIds.
        devices.clear();
        for (int i = 0; i < deviceIds.size(); i++) {
            Device device1 = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
            if (device1 != null) {
                devices.add(device1);
            }

        }
        batchAdapter.setNewInstance(devices);
    }

    /**
     * Applies a status JSON to the fields and views; each key that is absent or empty leaves its
     * field and view as they were.
     */
    private void parseStatus(JSONObject jsonParams) {
        String sysMode = jsonParams.optString("sys_mode");
        if (!TextUtils.isEmpty(sysMode)) {
            curMode = sysMode;
            // Updates the power button for any reported mode, while the mode icon and text are
            // redrawn only for modes other than off.
            mBtnPower.setSelected("off".equals(sysMode));
            mBtnPower.setText(("off".equals(curMode)) ? R.string.turn_off : R.string.turn_on);
            if (!"off".equals(curMode)) {
                // Records the mode so a later power-on click sends it back instead of the default.
                lastOnMode = curMode;
                parseToSetMode();
            }
        }

        int temp;
        // Cool reads coolpoint, every other mode, off included, reads heatpoint; both are
        // hundredths, so 2600 becomes 26 by integer division.
        if ("cool".equals(curMode)) {
            temp = jsonParams.optInt("coolpoint") / 100;
            // Values outside the dial's range are dropped and settingTemp is kept; a missing key
            // gives 0, which is also dropped if 0 is below the dial minimum.
            if (temp >= mProgress.getMinNumber() && temp <= mProgress.getMaxNumber()) {
                settingTemp = temp;
                parseToSetTemp();
            }
        } else {
            temp = jsonParams.optInt("heatpoint") / 100;
            if (temp >= mProgress.getMinNumber() && temp <= mProgress.getMaxNumber()) {
                settingTemp = temp;
                parseToSetTemp();
            }
        }

        // -1000 is a sentinel for a missing key, so a real reading of exactly -1000 (that is
        // -10.00 degrees) is not shown either.
        int currTemp = jsonParams.optInt("curr_temp", -1000);
        if (currTemp != -1000) {
            curTemp = defaultFormat.format(0.01 * currTemp);
            parseToSetCurTemp();
        }

        String windLevel = jsonParams.optString("wind_level");
        if (!TextUtils.isEmpty(windLevel)) {
            speed = windLevel;
            parseToSetSpeed();
        }
    }

    @Override
    protected void initListener() {
        // Toggles power locally first, then sends sys_mode: selected means off, so a click
        // restores lastOnMode, otherwise it sends "off".
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo deviceStatusInfo;
                if (mBtnPower.isSelected()) {
                    mBtnPower.setSelected(false);
                    mBtnPower.setText(R.string.turn_on);
                    curMode = lastOnMode;
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", curMode);
                } else {
                    curMode = "off";
                    mBtnPower.setSelected(true);
                    mBtnPower.setText(R.string.turn_off);
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", curMode);
                }
                onCommitControl(deviceStatusInfo);
            }
        });
        // Mode and speed menus stay closed while off; isPowerOff shows the hint toast itself.
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }

                showModePop();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                showSpeedPop();
            }
        });
        // Fires when a value is picked on the dial; result is parsed as an int, so it must be a
        // plain integer string.
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String result) {
                if (cannotSetTemp()) {
                    return;
                }
                // Picking the current value sends nothing, so the same temperature is not re-sent.
                if (settingTemp == Integer.parseInt(result)) {
                    return;
                }

                JsonObject jsonObject = new JsonObject();
                settingTemp = Integer.parseInt(result);
                // The target key follows curMode: e.g. picking 24 in cool sends coolpoint 2400, in
                // heat or dehumidify it sends heatpoint 2400.
                if ("cool".equals(curMode)) {
                    jsonObject.addProperty("coolpoint", settingTemp * 100);
                } else {
                    jsonObject.addProperty("heatpoint", settingTemp * 100);
                }
                DeviceStatusInfo statusInfo = generateControlCmd(deviceId, jsonObject);
                mProgress.setSelectNumber(settingTemp);
                onCommitControl(statusInfo);
            }
        });
        // Returning true blocks touch on the dial, the same check the select listener makes, so
        // off and wind modes cannot drag it.
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // 关机状态或送风模式不能控制温度
                return cannotSetTemp();
            }
        });
    }

    /**
     * Offers three speeds; the label and speed change before the device confirms, and a repeated
     * choice only closes the sheet.
     */
    private void showSpeedPop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("低速", "l"));
        options.add(new Option("中速", "m"));
        options.add(new Option("高速", "h"));
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        bottomSheetOptionDialog.dismiss();
                        if (speed.equals(option.getOption())) {
                            return;
                        }
                        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                        deviceStatusInfo.setDeviceId(deviceId);
                        JsonObject jsonObject = new JsonObject();
                        speed = option.getOption();
                        mTvSpeed.setText(option.getName());
                        // Sends only wind_level; mode and temperature are left to the device.
                        jsonObject.addProperty("wind_level", option.getOption());
                        deviceStatusInfo.setDeviceStatus(jsonObject);
                        onCommitControl(deviceStatusInfo);
                    }
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * Offers four modes; choosing one sets both curMode and lastOnMode and sends sys_mode to the
     * group.
     */
    private void showModePop() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        options.add(new Option("送风", "wind"));
        options.add(new Option("除湿", "dehumidify"));
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        bottomSheetOptionDialog.dismiss();
                        if (curMode.equals(option.getOption())) {
                            return;
                        }
                        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                        deviceStatusInfo.setDeviceId(deviceId);
                        JsonObject jsonObject = new JsonObject();
                        curMode = option.getOption();
                        lastOnMode = curMode;
                        // Only the text label changes here; the mode icon is redrawn when the next
                        // status report runs parseToSetMode.
                        mTvMode.setText(option.getName());
                        jsonObject.addProperty("sys_mode", curMode);
                        deviceStatusInfo.setDeviceStatus(jsonObject);
                        onCommitControl(deviceStatusInfo);
                    }
                });
        bottomSheetOptionDialog.show();
    }

    /**
     * 判断空调是否为关机状态
     *
     * @return true关机  false未关机
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * True when off or in wind mode, each case showing its own toast, so callers must not add a
     * second message.
     */
    private boolean cannotSetTemp() {
        if (isPowerOff()) {
            return true;
        }
        if ("wind".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }
        return false;
    }

    /**
     * Wraps a single key/value pair, e.g. ("sys_mode", "off") becomes {"sys_mode":"off"} for the
     * given device.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String type, String status) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(type, status);
        return generateControlCmd(deviceId, jsonObject);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject jsonObject) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /**
     * All commands go through the presenter's controlACExt; progress display is driven by its
     * onControl and onControlSuccess callbacks.
     */
    private void onCommitControl(DeviceStatusInfo statusInfo) {
        getPresenter().controlACExt(statusInfo);
    }

    @Override
    public ACBatchControlContract.Ptr bindPresenter() {
        return new ACBatchControlPtr(this);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {

    }

    /**
     * Progress shown while a status query runs; onGetDeviceStatus dismisses it.
     */
    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo statusInfo) {
        // Progress is dismissed before the null checks, so an empty reply still clears the loading
        // view.
        dismissProgress(null);
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            return;
        }

        JsonObject jsonObject = statusInfo.getDeviceStatus();
        try {
            // Converts the Gson object to org.json text so parseStatus can use optString and
            // optInt defaults for missing keys.
            JSONObject jsonParams = new JSONObject(jsonObject.toString());
            parseStatus(jsonParams);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    /**
     * Maps a fan-speed code to its label; unknown codes leave the label as it was.
     */
    private void parseToSetSpeed(String speed) {
        switch (speed) {
            case "hh":
                mTvSpeed.setText("超高速");
                break;
            case "h":
                mTvSpeed.setText("高速");
                break;
            case "m":
                mTvSpeed.setText("中速");
                break;
            case "l":
                mTvSpeed.setText("低速");
                break;
            case "ll":
                mTvSpeed.setText("超低速");
                break;
            default:
                break;
        }
    }

    /**
     * Writes the room temperature line, or the unknown text when no reading is given.
     */
    private void parseToSetCurTemp(String curTemp) {
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("当前温度:" + getString(R.string.unknown));
        }
    }

    /**
     * Redraws the mode icon and text from curMode; "fan_only" and "wind" share the fan display,
     * and unknown modes change nothing.
     */
    private void parseToSetMode() {
        switch (curMode) {
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("制冷");
                break;
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("制热");
                break;
            case "fan_only":
            case "wind":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;
            case "dehumidify":
                mIvMode.setImageResource(R.drawable.app_icon_dehumidy);
                mTvMode.setText("除湿");
                break;
            case "floor_heating_only":
                mIvMode.setImageResource(R.drawable.app_icon_floor_heating);
                mTvMode.setText("地暖");
                break;
            case "fan_heating":
                mIvMode.setImageResource(R.drawable.app_icon_fan_heating);
                mTvMode.setText("送风地暖");
                break;
            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("双制热");
                break;
            case "off":
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("已关闭");
                break;
            default:
                break;
        }
    }


    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);

        // A state report from any member triggers a fresh query, which still reads only the first
        // child's status.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject deviceObject = jsonObject.optJSONObject("device");
                if (deviceObject == null) {
                    return;
                }
                boolean contains = false;
                // A report without device_id yields 0, which matches only if a child really has id
                // 0.
                int cDeviceId = deviceObject.optInt("device_id");
                for (int i = 0; i < deviceIds.size(); i++) {
                    if (cDeviceId == deviceIds.get(i)) {
                        contains = true;
                        break;
                    }
                }
                if (contains) {
                    // Reports may arrive off the UI thread, so the adapter and presenter are
                    // touched only on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshStatus();
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("device_mgmt".equals(module) && "device_edit".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject deviceObject = jsonObject.optJSONObject("device");
                if (deviceObject == null) {
                    return;
                }

                int cDeviceId = deviceObject.optInt("device_id");
                // Only an edit of this group is handled; its control_device_list replaces the
                // member ids in the order given.
                if (cDeviceId == deviceId) {
                    JSONArray deviceArray = deviceObject.optJSONArray("control_device_list");
                    if (deviceArray == null) {
                        return;
                    }
                    deviceIds.clear();
                    for (int i = 0; i < deviceArray.length(); i++) {
                        JSONObject jsonObject1 = deviceArray.getJSONObject(i);
                        // getInt throws on an entry without device_id, which is caught below after
                        // deviceIds has already been cleared and partly refilled.
                        int id = jsonObject1.getInt("device_id");
                        deviceIds.add(id);
                    }
                    devices.clear();
                    for (int i = 0; i < deviceIds.size(); i++) {
                        Device device1 = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
                        // Unlike the other two rebuilds, this loop adds whatever queryDevice
                        // returns, with no null check.
                        devices.add(device1);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshStatus();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("device_mgmt".equals(module) && "device_del".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                // Each deleted id removes at most its first match in deviceIds, and ids not in
                // this group are ignored.
                JSONArray jsonArray = jsonObject.getJSONArray("device_list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    int id = jsonObject1.getInt("device_id");
                    for (int j = 0; j < deviceIds.size(); j++) {
                        if (id == deviceIds.get(j)) {
                            deviceIds.remove(j);
                            break;
                        }
                    }
                }
                // devices is cleared and refilled in place, keeping the same list object that
                // initView handed to the adapter.
                devices.clear();
                for (int i = 0; i < deviceIds.size(); i++) {
                    Device device1 = BwSDK.getDeviceModule().queryDevice(deviceIds.get(i));
                    if (device1 != null) {
                        devices.add(device1);
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshStatus();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same mapping as the overload above, reading the speed field; parseStatus uses this form.
     */
    private void parseToSetSpeed() {
        switch (speed) {
            case "hh":
                mTvSpeed.setText("超高速");
                break;
            case "h":
                mTvSpeed.setText("高速");
                break;
            case "m":
                mTvSpeed.setText("中速");
                break;
            case "l":
                mTvSpeed.setText("低速");
                break;
            case "ll":
                mTvSpeed.setText("超低速");
                break;
            default:
                break;
        }
    }

    private void parseToSetCurTemp() {
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("当前温度:" + getString(R.string.unknown));
        }

    }

    /**
     * Moves the dial and the large number together so both show settingTemp.
     */
    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    /**
     * Redraws the member list and, if any member remains, queries the first one's status; with no
     * members only the list changes.
     */
    private void refreshStatus() {
        batchAdapter.notifyDataSetChanged();
        if (deviceIds != null && deviceIds.size() > 0) {
            getPresenter().getDeviceStatus(deviceIds.get(0));
        }
    }
}
