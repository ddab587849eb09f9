/*
 * Shows and controls one thermostat. onCreate takes the Device from the intent and asks the
 * presenter for its status. Status arrives through onGetDeviceStatus or a pushed state report in
 * onMsgReport. parseStatus copies it into the mode, lock, setpoint, fan speed and room temperature
 * fields, and refreshUi then redraws the views from those fields. Each button or arc listener
 * builds a DeviceStatusInfo holding one changed property and sends it to the presenter through
 * onCommitControl. Subclasses supply the setpoint range and step shown on the arc.
 */
package com.dorvivo.product.thermostat.control;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.thermostat.contract.ThermostatControlContract;
import com.dorvivo.product.thermostat.ptr.ThermostatControlPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ThermostatControlActivity extends BaseMvpActivity<ThermostatControlContract.Ptr> implements ThermostatControlContract.View {
    protected Button mBtnLock;
    protected Button mBtnOn;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;
    protected Device device;
    /**
     * Stays -1 when the intent carries no device, and that value is still sent in the status
     * request.
     */
    protected int deviceId = -1;
    protected String curScene = "";
    /**
     * Holds "on" or "off" as reported by the device's lock_mode.
     */
    protected String lockMode = "off";
    /**
     * Holds the last reported sys_mode, and "off" means the device is powered down.
     */
    protected String curMode = "heat";
    /**
     * Remembers the last mode that was not "off", so the power button can switch the device back
     * into it.
     */
    protected String lastOnMode = "heat";
    /**
     * Held in whole degrees, while the device reports and receives setpoints in hundredths of a
     * degree.
     */
    protected int settingTemp = 16;
    /**
     * Stays null until a report contains "temp", and refreshUi shows an empty label until then.
     */
    protected String curTemp;
    protected String speed = "low";

    private DecimalFormat defaultFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device extra may be absent, so every later use of it is guarded.
        device = getIntent().getParcelableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        setContentView(R.layout.app_activity_thermostat_control);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mBtnLock = findViewById(R.id.iv_lock);
        mBtnOn = findViewById(R.id.btn_turn_on);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);
        // The arc's range and step come from the subclass, and the setpoint starts at the minimum
        // until a status report replaces it.
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        settingTemp = getMinTemp();
    }

    @Override
    protected void refreshUi() {
        mBtnLock.setSelected("on".equals(lockMode));
        // The power button counts as selected while the device is off, and its text follows the
        // same state.
        mBtnOn.setSelected("off".equals(curMode));
        mBtnOn.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);
        parseToSetMode();
        parseToSetTemp();
        parseToSetSpeed();
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("");
        }
    }

    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    private void parseToSetSpeed() {
        // An unknown fan_mode value leaves the previous speed text unchanged.
        switch (speed) {
            case "low":
                mTvSpeed.setText("低速");
                break;
            case "medium":
                mTvSpeed.setText("中速");
                break;
            case "high":
                mTvSpeed.setText("高速");
                break;
            case "auto":
                mTvSpeed.setText("自动");
                break;
            default:
                break;
        }
    }

    private void parseToSetMode() {
        // An unknown sys_mode value leaves the previous icon and label in place.
        switch (curMode) {
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("制热");
                break;
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("制冷");
                break;
            case "fan_only":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;
            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("双制热");
                break;
            case "off":
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("已关闭");
                break;
            case "floor_heating_only":
                mIvMode.setImageResource(R.drawable.app_icon_floor_heating);
                mTvMode.setText("地暖");
                break;
            case "fan_heating":
                mIvMode.setImageResource(R.drawable.app_icon_fan_heating);
                mTvMode.setText("送风地暖");
                break;
            default:
                break;
        }
    }

    @Override
    protected void initListener() {
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locking is refused while the power is off, and isPowerOff shows the toast.
                if (isPowerOff()) return;
                DeviceStatusInfo info1 = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                // Reads the cached lock state rather than the lockMode field, which this local
                // hides. When the cache has no entry, it defaults to "on", so the first press
                // sends "off".
                String lockMode = getStatusString(info1, "lock_mode", "on");
                DeviceStatusInfo info = new DeviceStatusInfo();
                info.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();
                if ("on".equals(lockMode)) {
                    deviceStatus.addProperty("lock_mode", "off");
                } else {
                    deviceStatus.addProperty("lock_mode", "on");
                }
                info.setDeviceStatus(deviceStatus);
                // Only the toggled lock_mode property is sent, so other settings on the device are
                // left untouched.
                onCommitControl(info);
            }
        });
        mBtnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusInfo info1 = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                // Falls back to curMode when the cache has no sys_mode. For example, if the cache
                // says "off" and lastOnMode is "cool", the press sends sys_mode "cool".
                String sysMode = getStatusString(info1, "sys_mode", curMode);
                DeviceStatusInfo info = new DeviceStatusInfo();
                info.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();
                if ("off".equals(sysMode)) {
                    deviceStatus.addProperty("sys_mode", lastOnMode);
                } else {
                    deviceStatus.addProperty("sys_mode", "off");
                }
                info.setDeviceStatus(deviceStatus);
                onCommitControl(info);
            }
        });
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String number) {
                if (cannotSetTemp()) return;
                DeviceStatusInfo info = new DeviceStatusInfo();
                info.setDeviceId(deviceId);
                JsonObject deviceStatus = new JsonObject();
                if ("cool".equals(curMode)) {
                    // Setpoints go out in hundredths. Selecting "22" sends 2200 as coolpoint in
                    // cool mode, and as heatpoint in every other mode.
                    deviceStatus.addProperty("coolpoint", Integer.parseInt(number) * 100);
                } else {
                    deviceStatus.addProperty("heatpoint", Integer.parseInt(number) * 100);
                }
                info.setDeviceStatus(deviceStatus);
                onCommitControl(info);
            }
        });
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                // Returns the same check that guards onSelect, so the arc gets true whenever the
                // device is off or in fan-only mode.
                return cannotSetTemp();
            }
        });
    }

    protected boolean cannotSetTemp() {
        // The power-off check runs first, so a powered-off device shows only the power toast and
        // never the fan-only one.
        if (isPowerOff()) return true;
        if ("fan_only".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }
        return false;
    }

    protected void onCommitControl(DeviceStatusInfo info) {
        // Subclasses can override this to change how a single-property command is sent.
        getPresenter().controlThermostat(info);
    }

    private String getStatusString(DeviceStatusInfo info, String key, String defaultString) {
        // Returns the default when the info, its status object or the key is missing.
        if (info != null && info.getDeviceStatus() != null) {
            JsonElement element = info.getDeviceStatus().get(key);
            if (element == null) return defaultString;
            return element.getAsString();
        }
        return defaultString;
    }

    @Override
    protected void releaseResources() {

    }

    protected abstract int getMaxTemp();

    protected abstract int getMinTemp();

    protected abstract int getTempInterval();

    @Override
    public ThermostatControlContract.Ptr bindPresenter() {
        return new ThermostatControlPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        // Closes the loading progress opened in onQueryDeviceStatus.
        dismissProgress(null);
        if (info != null && info.getDeviceStatus() != null) {
            JsonObject deviceStatus = info.getDeviceStatus();
            try {
                // Converts the Gson object to org.json through its string form, so pulled status
                // and pushed reports share parseStatus.
                JSONObject jsonObject = new JSONObject(deviceStatus.toString());
                parseStatus(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Runs even when no status came back, redrawing from the current field values.
        refreshUi();
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        // The executing progress stays open after success and is closed in onMsgReport when this
        // device's state report arrives.
        addTimer();
    }

    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Reports from other modules, events or devices, and reports without a device object,
        // return without any change.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject message = new JSONObject(jsonData);
                JSONObject device = message.optJSONObject("device");
                if (device == null) return;
                int devId = device.optInt("device_id");
                if (deviceId != devId) return;
                // Ends the wait that onControlSuccess started, because the matching report has
                // arrived.
                removeTimerDismissProgress(null);
                final JSONObject statusJson = device.optJSONObject("device_status");
                // Fields are parsed and the views updated on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing also runs on the UI thread, so the fields are written on the
                        // same thread that refreshUi reads them from.
                        if (statusJson != null) parseStatus(statusJson);
                        refreshUi();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each key is applied only when it is present and not null, and a missing key keeps the
     * previous field value. A JSONException stops the remaining keys.
     */
    protected void parseStatus(JSONObject statusJson) {
        try {
            if (!statusJson.isNull("work_mode")) curScene = statusJson.getString("work_mode");
            if (!statusJson.isNull("lock_mode")) lockMode = statusJson.getString("lock_mode");
            if (!statusJson.isNull("sys_mode")) {
                curMode = statusJson.getString("sys_mode");
                if (!"off".equals(curMode)) lastOnMode = curMode;
                // The setpoint key follows the newly reported sys_mode, and a setpoint is read
                // only when sys_mode is in the same report. For example, heatpoint 2650 becomes 26
                // by integer division and is then clamped into the arc's range.
                if ("cool".equals(curMode)) {
                    if (!statusJson.isNull("coolpoint")) {
                        settingTemp = statusJson.getInt("coolpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) settingTemp = mProgress.getMaxNumber();
                        if (settingTemp < mProgress.getMinNumber()) settingTemp = mProgress.getMinNumber();
                    }
                } else {
                    if (!statusJson.isNull("heatpoint")) {
                        settingTemp = statusJson.getInt("heatpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) settingTemp = mProgress.getMaxNumber();
                        if (settingTemp < mProgress.getMinNumber()) settingTemp = mProgress.getMinNumber();
                    }
                }
            }
            if (!statusJson.isNull("temp"))
                curTemp = getDecimalFormat().format(statusJson.getInt("temp") * 0.01d);
            if (!statusJson.isNull("fan_mode")) speed = statusJson.getString("fan_mode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can override this to show the room temperature with a different precision.
     */
    protected DecimalFormat getDecimalFormat() {
        return defaultFormat;
    }
}
