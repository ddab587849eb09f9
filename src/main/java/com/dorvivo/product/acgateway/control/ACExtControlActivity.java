/*
 * Shows and controls one air-conditioner device through a presenter. The device comes in the
 * launching intent, the presenter is asked for its status, and each status is parsed into mode,
 * set point, room temperature and wind level fields before refreshUi redraws the view from them.
 * Taps and arc selections never change these fields directly. Instead they build a
 * DeviceStatusInfo holding the device id and a small JSON command and hand it to the presenter.
 * Apart from the initial set point in initView, the fields change only when a status arrives,
 * either as the query reply or as a pushed control_mgmt report for the same device id.
 */
package com.dorvivo.product.acgateway.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.contract.ACExtControlContract;
import com.dorvivo.product.acgateway.ptr.ACExtControlPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ACExtControlActivity extends BaseMvpActivity<ACExtControlContract.Ptr> implements ACExtControlContract.View {
    /**
     * Stays -1 when the intent carries no device, and is then sent as is with the status query and
     * every command.
     */
    protected int deviceId = -1;
    protected Device device;
    protected Button mBtnPower;
    protected Button mBtnMode;
    protected Button mBtnSpeed;

    /**
     * Last reported sys_mode, "off" included. It drives the power button state, the mode label,
     * which set point is read and written, and whether controls are blocked.
     */
    protected String curMode = "cool";
    /**
     * Mode to send when powering on. parseStatus copies curMode here only when it is not "off", so
     * this never holds "off".
     */
    protected String lastOnMode = "cool";
    /**
     * Target temperature in whole degrees, changed by parseStatus only when the reported value
     * lies within the arc's range.
     */
    protected int settingTemp = 16;
    /**
     * Room temperature already formatted with one decimal, null until a status carries curr_temp.
     */
    protected String curTemp;
    protected String speed = "m";

    /**
     * Cycle order for the mode button. The current mode is looked up here, so a mode not listed,
     * such as "fan_only", maps to index 0 and the next tap requests "heat".
     */
    private String[] modes = new String[]{"cool", "heat", "wind", "dehumidify"};
    /**
     * Cycle order for the speed button. The codes "ll" and "hh" that parseToSetSpeed can show are
     * absent, so a tap from either requests "m".
     */
    private String[] speeds = new String[]{"l", "m", "h"};
    /**
     * Formats the scaled room temperature, e.g. curr_temp 2350 × 0.01 gives "23.5".
     */
    private DecimalFormat defaultFormat = new DecimalFormat("0.0");
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);

        // The device is read before the layout is set, and the title is set only if a device was
        // passed.
        device = getIntent().getParcelableExtra("device");
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        setContentView(R.layout.app_activity_acext_control);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initView() {
        mBtnPower = (Button) findViewById(R.id.btn_turn_on);
        mBtnMode = (Button) findViewById(R.id.btn_mode);
        mBtnSpeed = (Button) findViewById(R.id.btn_speed);
        mProgress = (ArcView) findViewById(R.id.arc_progress);
        mTvCurTemp = (TextView) findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = (TextView) findViewById(R.id.tv_temperature_number);
        mIvMode = (ImageView) findViewById(R.id.iv_mode);
        mTvMode = (TextView) findViewById(R.id.tv_mode);
        mTvSpeed = (TextView) findViewById(R.id.tv_speed);

        // The range must be set before any status is parsed, because parseStatus checks set points
        // against the arc's min and max (16 to 30 in steps of 1).
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        settingTemp = getMinTemp();
        // Until a status is parsed the view reflects the defaults: cool mode, the minimum set
        // point and medium speed.
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void refreshUi() {
        // The button is selected while the unit is off. The click listener reads this flag to
        // choose between sending lastOnMode and "off".
        mBtnPower.setSelected("off".equals(curMode));
        mBtnPower.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);
        parseToSetMode();
        parseToSetTemp();
        parseToSetCurTemp();
        parseToSetSpeed();


    }

    private void parseToSetSpeed() {
        // An unknown code leaves the previous label in place.
        switch (speed) {
            case "ll":
                mTvSpeed.setText("超低速");
                break;
            case "l":
                mTvSpeed.setText("低速");
                break;
            case "m":
                mTvSpeed.setText("中速");
                break;
            case "h":
                mTvSpeed.setText("高速");
                break;
            case "hh":
                mTvSpeed.setText("超高速");
                break;
        }
    }

    private void parseToSetCurTemp() {
        // Null until a status includes curr_temp, so the unknown text is shown before then.
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("当前温度:" + getString(R.string.unknown));
        }
    }

    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText(settingTemp + "");
    }

    private void parseToSetMode() {
        // "off" reuses the auto icon. A mode not listed here keeps the previous icon and text.
        switch (curMode) {
            case "off":
                mIvMode.setImageResource(R.drawable.app_icon_auto);
                mTvMode.setText("已关闭");
                break;
            case "cool":
                mIvMode.setImageResource(R.drawable.app_icon_cold);
                mTvMode.setText("制冷");
                break;
            case "heat":
                mIvMode.setImageResource(R.drawable.app_icon_heat);
                mTvMode.setText("制热");
                break;
            case "wind":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
                break;
            case "dehumidify":
                mIvMode.setImageResource(R.drawable.app_icon_dehumidy);
                mTvMode.setText("除湿");
                break;
            case "fan_only":
                mIvMode.setImageResource(R.drawable.app_icon_wind);
                mTvMode.setText("送风");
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
    protected void initListener() {
        mBtnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusInfo info;
                // Selected means off, so a tap sends lastOnMode, otherwise "off". The view only
                // changes once a new status is reported back.
                if (mBtnPower.isSelected()) {
                    info = generateControlCmd(deviceId, "sys_mode", lastOnMode);
                } else {
                    info = generateControlCmd(deviceId, "sys_mode", "off");
                }
                onCommitControl(info);
            }
        });
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPowerOff()) {
                    return;
                }
                changeMode();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (isPowerOff()) {
                    return;
                }
                changeSpeed();
            }
        });
        // The chosen degrees are scaled by 100, e.g. 26 becomes 2600. They go to coolpoint in cool
        // mode and to heatpoint in every other mode, mirroring how parseStatus reads them.
        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String number) {
                if (cannotSetTemp()) {
                    return;
                }
                JsonObject object = new JsonObject();
                if ("cool".equals(curMode)) {
                    object.addProperty("coolpoint", Integer.parseInt(number) * 100);
                } else {
                    object.addProperty("heatpoint", Integer.parseInt(number) * 100);
                }
                DeviceStatusInfo info = generateControlCmd(deviceId, object);
                onCommitControl(info);
            }
        });
        // Uses the same off and wind checks as onSelect, including their toasts.
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {

                return cannotSetTemp();
            }
        });
    }

    private void changeSpeed() {
        // Example: "h" is at index 2, so 3 % 3 = 0 and "l" is requested.
        int index = getIndex(speeds, speed);
        index++;
        String targetSpeed = speeds[index % speeds.length];
        DeviceStatusInfo info = generateControlCmd(deviceId, "wind_level", targetSpeed);
        onCommitControl(info);
    }

    private void changeMode() {
        // Example: "dehumidify" is at index 3, so 4 % 4 = 0 and "cool" is requested.
        int index = getIndex(modes, curMode);
        index++;
        String targetMode = modes[index % modes.length];
        DeviceStatusInfo info = generateControlCmd(deviceId, "sys_mode", targetMode);
        onCommitControl(info);
    }


    /**
     * Shows the toast as a side effect, and each caller returns early on true.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * Power is checked first, so an off unit only shows the power toast.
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
     * 获取当前数据在数据中的位置
     *
     * @param array 数据
     * @param mode  当前数据
     * @return 当前数据在数据中的位置
     */
    private int getIndex(String[] array, String mode) {
        // Returns 0 when nothing matches, which callers cannot tell apart from a match on the
        // first element.
        int index = 0;
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(mode)) {
                index = i;
                break;
            }
        }
        return index;
    }

    private DeviceStatusInfo generateACControlCmd(int deviceId, String deviceSubAttr, String cmd) {
        JsonObject object = new JsonObject();
        object.addProperty(deviceSubAttr, cmd);
        return generateControlCmd(deviceId, object);
    }

    private JsonObject generateBaseACCmdJson() {
        JsonObject json = new JsonObject();
        json.addProperty("acoutside_id", device.getAcGWOutId());
        json.addProperty("acgateway_id", device.getAcGwId());
        return json;
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, String deviceSubAttr, String cmd) {
        JsonObject object = new JsonObject();
        object.addProperty(deviceSubAttr, cmd);
        return generateControlCmd(deviceId, object);
    }

    /**
     * Every control path ends here. The command JSON becomes the info's device status and is then
     * passed to onCommitControl.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject cmd) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(cmd);
        return info;
    }

    private void onCommitControl(DeviceStatusInfo info) {
        // All commands leave the activity through this single presenter call.
        getPresenter().controlACExt(info);
    }

    @Override
    public ACExtControlContract.Ptr bindPresenter() {
        return new ACExtControlPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        // The progress shown here is dismissed in onGetDeviceStatus.
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        // refreshUi runs even when info is null or the JSON fails to parse, redrawing the current
        // fields.
        dismissProgress(null);
        if (info != null && info.getDeviceStatus() != null) {
            JsonObject status = info.getDeviceStatus();
            try {
                parseStatus(new JSONObject(status.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject status) {

        // optString returns "" for a missing key, so an empty value keeps the current mode.
        String sysMode = status.optString("sys_mode");
        if (!TextUtils.isEmpty(sysMode)) {
            curMode = sysMode;
            if (!"off".equals(sysMode)) {
                lastOnMode = curMode;
            }
        }

        // Uses curMode after the update above, so in off or any non-cool mode heatpoint is read.
        // Device values are hundredths: 2600 / 100 gives 26. A missing key yields 0, below the
        // minimum, so the set point is kept, as it is for any out-of-range value.
        if ("cool".equals(curMode)) {
            //制冷
            int coolpoint = status.optInt("coolpoint") / 100;
            if (coolpoint >= mProgress.getMinNumber() && coolpoint <= mProgress.getMaxNumber()) {
                settingTemp = coolpoint;
            }
        } else {
            int heatpoint = status.optInt("heatpoint") / 100;
            if (heatpoint >= mProgress.getMinNumber() && heatpoint <= mProgress.getMaxNumber()) {
                settingTemp = heatpoint;
            }
        }

        // -1000 marks a missing key. Any other value, including 0, is scaled and formatted.
        int tempCur = status.optInt("curr_temp", -1000);
        if (tempCur != -1000) {
            curTemp = defaultFormat.format(tempCur * 0.01d);
        }
        String windLevel = status.optString("wind_level");
        if (!TextUtils.isEmpty(windLevel)) {
            speed = windLevel;
        }
    }

    @Override
    public void onControl() {
        // The progress shown here is dismissed by onControlSuccess.
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Only state reports for this device that carry a device_status object are applied. Others
        // return early, and malformed JSON is only logged.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject jsonStatus = new JSONObject(jsonData);
                JSONObject jsonDevice = jsonStatus.optJSONObject("device");
                if (jsonDevice == null) {
                    return;
                }
                int deviceId = jsonDevice.optInt("device_id");
                if (this.deviceId != deviceId) {
                    return;
                }
                final JSONObject jsonDeviceStatus = jsonDevice.optJSONObject("device_status");
                if (jsonDeviceStatus == null) {
                    return;
                }
                // Status is parsed and the view updated together on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseStatus(jsonDeviceStatus);
                        refreshUi();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This and getMinTemp set the arc range, and getMinTemp also gives the initial set point.
     */
    private int getMaxTemp() {
        return 30;
    }

    private int getMinTemp() {
        return 16;
    }

    private int getTempInterval() {
        return 1;
    }
}
