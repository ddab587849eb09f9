/*
 * Drives a thermostat control screen. On view creation it takes the device from the hosting
 * activity and asks the presenter for that device's status. The returned JSON is parsed into
 * fields (mode, lock, setpoint, current temperature, fan speed), which refreshUI paints onto the
 * views. The lock button, power button and arc dial each build a DeviceStatusInfo holding only the
 * changed key and pass it to the presenter through onCommitControl. State reports for the same
 * device id, pushed through onMsgReport, re-parse those fields and repaint on the UI thread.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.thermostat.contract.ThermostatControlContract;
import com.dorvivo.product.thermostat.ptr.ThermostatControlPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class FragmentThermostat extends BaseMvpFragment<ThermostatControlContract.Ptr> implements ThermostatControlContract.View {

    protected TextView mTvCurTemp;
    protected ArcView mProgress;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;
    protected Button mBtnLock;
    protected String curTemp;
    protected Button mBtnOn;
    /**
     * Stays -1 when the host activity returns no device; the status query and every command are
     * then still sent with -1.
     */
    protected int deviceId = -1;
    protected String curScene = "";
    protected String lockMode = "off";
    /**
     * Current sys_mode; it decides the power-off guard, the fan_only guard and whether coolpoint
     * or heatpoint is sent and parsed.
     */
    protected String curMode = "heat";
    /**
     * Last non-off sys_mode seen in a report, restored by the power button; starts as heat so a
     * power-on before any report sends heat.
     */
    protected String lastOnMode = "heat";
    /**
     * Setpoint in whole degrees; reset to getMinTemp in initView and clamped to the dial range in
     * parseStatus.
     */
    protected int settingTemp=16;
    protected String speed = "low";

    protected Device device;

    @Override
    public ThermostatControlContract.Ptr bindPresenter() {
        return new ThermostatControlPtr(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException if the fragment is hosted by any other activity type.
        device = ((TrinityPanelMainActivity) requireActivity()).getDevCentralAC();
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initView(View contentView) {
        mBtnLock = findViewById(R.id.iv_lock);
        mBtnOn = findViewById(R.id.btn_turn_on);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);
        // parseStatus clamps against the dial's min and max, so this range must be set before any
        // status is parsed.
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        settingTemp=getMinTemp();
    }



    @Override
    protected void initListener() {
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isPowerOff()) {
                    return;
                }

                DeviceStatusInfo currentStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                // Lock state comes from the status cache, not from lockMode; with no cached entry
                // it defaults to on, so the first press sends off.
                String lock_mode = getStatusString(currentStatusInfo, "lock_mode", "on");

                DeviceStatusInfo commitStatusInfo = new DeviceStatusInfo();
                commitStatusInfo.setDeviceId(deviceId);
                JsonObject json = new JsonObject();
                if ("on".equals(lock_mode)) {
                    json.addProperty("lock_mode", "off");
                } else {
                    json.addProperty("lock_mode", "on");
                }
                commitStatusInfo.setDeviceStatus(json);
                onCommitControl(commitStatusInfo);
            }
        });
        mBtnOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                DeviceStatusInfo currentStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
                // Falls back to curMode when the cache has no sys_mode.
                String sys_mode = getStatusString(currentStatusInfo, "sys_mode", curMode);


                DeviceStatusInfo commitStatusInfo = new DeviceStatusInfo();
                commitStatusInfo.setDeviceId(deviceId);
                JsonObject json = new JsonObject();
                // Example: cache says off and lastOnMode is cool, so cool is sent; any other mode
                // sends off. This handler has no isPowerOff check, so it still works while the
                // unit is off.
                if ("off".equals(sys_mode)) {
                    json.addProperty("sys_mode", lastOnMode);
                } else {
                    json.addProperty("sys_mode", "off");
                }
                commitStatusInfo.setDeviceStatus(json);
                onCommitControl(commitStatusInfo);


            }
        });
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String result) {
                if (cannotSetTemp()) {
                    return;
                }

                DeviceStatusInfo info = new DeviceStatusInfo();
                info.setDeviceId(deviceId);

                JsonObject json = new JsonObject();
                // The setpoint is sent in hundredths, e.g. result "24" becomes 2400 under
                // coolpoint in cool mode and under heatpoint in every other mode. Integer.parseInt
                // throws if result is not integer text.
                if ("cool".equals(curMode)) {
                    json.addProperty("coolpoint", Integer.parseInt(result) * 100);//设置温度
                } else {
                    json.addProperty("heatpoint", Integer.parseInt(result) * 100);
                }
                info.setDeviceStatus(json);
                onCommitControl(info);

            }
        });

        // Uses the same check as onSelect, so while off or in fan_only the dial reports an
        // intercept and the matching toast is shown.
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                return cannotSetTemp();
            }
        });

    }

    /**
     * The power check runs first, so an unpowered unit shows the power toast and never the
     * fan-mode toast.
     */
    protected boolean cannotSetTemp() {
        if (isPowerOff()) {
            return true;
        }
        if ("fan_only".equals(curMode)) {
            showToast("送风模式不能设置温度");
            return true;
        }
        return false;
    }

    protected void onCommitControl(DeviceStatusInfo info) {
        getPresenter().controlThermostat(info);
    }

    /**
     * Returns defVal when info, its status object or the key is missing; a present key is read
     * with getAsString.
     */
    private String getStatusString(DeviceStatusInfo info, String name, String defVal) {
        if (info != null && info.getDeviceStatus() != null) {
            JsonElement element = info.getDeviceStatus().get(name);
            if (element == null) {
                return defVal;
            }
            return element.getAsString();
        }
        return defVal;
    }

    @Override
    protected int getLayout() {
        return R.layout.app_activity_thermostat_control;
    }

    @Override
    public void refreshUI() {
        // Selection states follow the parsed fields, not the cache, so they change only after a
        // status is parsed.
        mBtnLock.setSelected("on".equals(lockMode));
        mBtnOn.setSelected("off".equals(curMode));
        mBtnOn.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);
        parseToSetMode();
        parseToSetTemp();
        parseToSetSpeed();
        // curTemp stays null until a report carries temp; until then the label is blank.
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("");
        }
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        // Clears the loading indicator from onQueryDeviceStatus, then repaints even when info is
        // null, using the current field values.
        dismissProgress(null);
        if (info != null && info.getDeviceStatus() != null) {
            JsonObject deviceStatus = info.getDeviceStatus();
            try {
                // The Gson object is reparsed through its string form into an org.json object for
                // parseStatus; if that fails, no field changes.
                parseStatus(new JSONObject(deviceStatus.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUI();
    }


    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        // The executing indicator is not dismissed here; onMsgReport removes it once a report for
        // this device arrives.
        addTimer();
    }


    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");

    }


    private void parseToSetSpeed() {
        // A value outside these four cases leaves the previous label text.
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

        }
    }

    private void parseToSetMode() {
        // An unlisted mode leaves the previous icon and label in place.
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
            case "floor_heating_air":
                mIvMode.setImageResource(R.drawable.app_icon_double_heating);
                mTvMode.setText("双制热");
                break;
        }
    }

    @Override
    public void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject result = new JSONObject(jsonData);
                // This local shadows the device field for the rest of the method.
                JSONObject device = result.optJSONObject("device");
                if (device == null) {
                    return;
                }
                // optInt gives 0 when device_id is missing, so such a report is ignored unless
                // deviceId is 0.
                int deviceId = device.optInt("device_id");
                if (this.deviceId != deviceId) {
                    return;
                }

                // Runs before the switch to the UI thread, clearing the indicator and timer
                // started after a control call.
                removeTimerDismissProgress(null);
                // A report without device_status still triggers a repaint with the current fields.
                final JSONObject status = device.optJSONObject("device_status");
                // Fields are parsed and the views updated on the UI thread.
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status != null) {
                            parseStatus(status);
                        }
                        refreshUI();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void parseStatus(JSONObject result) {
        try {

            // Each key is applied only when present and non-null, so a partial report merges into
            // the previous state.
            if (!result.isNull("work_mode")) {
                curScene = result.getString("work_mode");
            }

            if (!result.isNull("lock_mode")) {
                lockMode = result.getString("lock_mode");
            }

            // The setpoint is read only when the same report carries sys_mode, and the new mode
            // picks coolpoint or heatpoint.
            if (!result.isNull("sys_mode")) {
                curMode = result.getString("sys_mode");
                if (!"off".equals(curMode)) {
                    lastOnMode = curMode;
                }
                if ("cool".equals(curMode)) {
                    if (!result.isNull("coolpoint")) {
                        // Example: coolpoint 2650 becomes 26 by integer division; with a 5–35
                        // range, 3600 gives 36 and is clamped to 35.
                        settingTemp = result.getInt("coolpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) {
                            settingTemp = mProgress.getMaxNumber();
                        }
                        if (settingTemp < mProgress.getMinNumber()) {
                            settingTemp = mProgress.getMinNumber();
                        }
                    }
                } else {
                    if (!result.isNull("heatpoint")) {
                        settingTemp = result.getInt("heatpoint") / 100;
                        if (settingTemp > mProgress.getMaxNumber()) {
                            settingTemp = mProgress.getMaxNumber();
                        }
                        if (settingTemp < mProgress.getMinNumber()) {
                            settingTemp = mProgress.getMinNumber();
                        }
                    }
                }
            }

            if (!result.isNull("temp")) {
                // temp is in hundredths of a degree, e.g. 2310 formats as "23.1" with the default
                // one-decimal pattern.
                curTemp = getDecimalFormat().format(result.getInt("temp") * 0.01);
            }

            if (!result.isNull("fan_mode")) {
                speed = result.getString("fan_mode");
            }

        } catch (JSONException e) {
            // A bad value partway through (such as non-numeric coolpoint) keeps the fields already
            // set and skips the remaining keys.
            e.printStackTrace();
        }
    }

    /**
     * Subclasses can override this to change how the current temperature is rounded and shown.
     */
    protected DecimalFormat getDecimalFormat() {
        return defaultFormat;
    }

    private DecimalFormat defaultFormat = new DecimalFormat("0.0");


    /**
     * The range and step getters feed ArcView.setNumberRange in initView; the minimum is also the
     * initial setpoint.
     */
    protected abstract int getMaxTemp();

    protected abstract int getMinTemp();

    protected abstract int getTempInterval();
}
