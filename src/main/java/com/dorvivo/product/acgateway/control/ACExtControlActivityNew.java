/*
 * Android screen that shows and controls one air-conditioner extension device through an MVP
 * presenter. It reads the device from the launching intent, asks the presenter for its status, and
 * parses every status (queried or pushed) into the fields curMode, lastOnMode, settingTemp,
 * curTemp and speed, which refreshUi then draws. User actions never change those fields directly:
 * each one builds a DeviceStatusInfo with a single JSON property (sys_mode, wind_level, coolpoint
 * or heatpoint) and hands it to the presenter. The screen only changes when a later status answer
 * or device_state_report brings the new values back.
 */
package com.dorvivo.product.acgateway.control;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.gson.GlobalGson;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.fentezo.uilibs.widget.ArcView;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.acgateway.contract.ACExtControlContract;
import com.dorvivo.product.acgateway.ptr.ACExtControlPtr;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ACExtControlActivityNew extends BaseMvpActivity<ACExtControlContract.Ptr> implements ACExtControlContract.View {

    private String[] modes = new String[]{"cool", "heat", "wind", "dehumidify"};
    private String[] speeds = new String[]{"l", "m", "h"};
    protected Device device;
    /**
     * Stays -1 when the intent has no device, and that -1 is still sent in the status query and in
     * every command.
     */
    protected int deviceId = -1;
    /**
     * Either "off" or the device's running mode, as last reported in sys_mode.
     */
    protected String curMode = "cool";
    /**
     * Last non-off mode seen, resent by the power button to turn the device back on.
     */
    protected String lastOnMode = "cool";
    /**
     * Whole degrees Celsius, kept within the arc's range by parseStatus.
     */
    protected int settingTemp = 26;
    /**
     * Already formatted to one decimal place; stays null until a report carries curr_temp.
     */
    protected String curTemp;
    protected String speed = "m";
    protected Button mBtnPower;
    protected Button mBtnMode;
    protected Button mBtnSpeed;
    protected ArcView mProgress;
    protected TextView mTvCurTemp;
    protected TextView mTvTemperatureNumber;
    protected ImageView mIvMode;
    protected TextView mTvMode;
    protected TextView mTvSpeed;

    private DecimalFormat defaultFormat = new DecimalFormat("0.0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra is read before setContentView so the title and deviceId are ready once the
        // layout exists.
        device = getIntent().getParcelableExtra("device");
        LogHelper.e(GlobalGson.GSON.toJson(device));
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        setContentView(R.layout.app_activity_acext_control);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
    }


    @Override
    protected void initView() {
        mBtnPower = findViewById(R.id.btn_turn_on);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
        mProgress = findViewById(R.id.arc_progress);
        mTvCurTemp = findViewById(R.id.tv_cur_temp);
        mTvTemperatureNumber = findViewById(R.id.tv_temperature_number);
        mIvMode = findViewById(R.id.iv_mode);
        mTvMode = findViewById(R.id.tv_mode);
        mTvSpeed = findViewById(R.id.tv_speed);
        // Range 16 to 30 in steps of 1, so the arc offers 15 whole-degree values.
        mProgress.setNumberRange(getMinTemp(), getMaxTemp(), getTempInterval());
        // Replaces the field default of 26, so the arc shows 16 until a status with a valid
        // setpoint arrives.
        settingTemp = getMinTemp();
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void refreshUi() {
        // A selected power button means the device is off, which is the state the click listener
        // checks.
        mBtnPower.setSelected("off".equals(curMode));
        mBtnPower.setText("off".equals(curMode) ? R.string.turn_off : R.string.turn_on);

        parseToSetMode();
        parseToSetTemp();
        parseToSetCurTemp();
        parseToSetSpeed();
    }

    /**
     * Speed codes other than the five listed leave the label unchanged, and so do the mode values
     * not listed in parseToSetMode below.
     */
    private void parseToSetSpeed() {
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
        if (curTemp != null) {
            mTvCurTemp.setText("当前温度:" + curTemp + getString(R.string.unit_celsius));
        } else {
            mTvCurTemp.setText("当前温度:" + getString(R.string.unknown));
        }
    }

    private void parseToSetTemp() {
        mProgress.setSelectNumber(settingTemp);
        mTvTemperatureNumber.setText("" + settingTemp);
    }

    private void parseToSetMode() {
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
            public void onClick(View v) {
                DeviceStatusInfo deviceStatusInfo;
                // Selected means currently off, so the click turns the device on with the
                // remembered mode; otherwise it sends "off".
                if (mBtnPower.isSelected()) {
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", lastOnMode);
                } else {
                    deviceStatusInfo = generateControlCmd(deviceId, "sys_mode", "off");
                }
                onCommitControl(deviceStatusInfo);
            }
        });
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPowerOff()) {
                    return;
                }
                showModePop();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isPowerOff()) {
                    return;
                }
                showSpeedPop();
            }
        });


        mProgress.setOnSelectListener(new ArcView.OnSelectListener() {
            @Override
            public void onSelect(String number) {
                if (cannotSetTemp()) {
                    return;
                }
                // Picking the value already set sends nothing.
                if (settingTemp == Integer.parseInt(number)) {
                    return;
                }
                // 设备端温度以0.01℃为单位
                JsonObject jsonObject = new JsonObject();
                // Only cool mode writes the cooling setpoint; every other mode writes heatpoint,
                // mirroring how parseStatus reads the setpoint back. Example: choosing 24 sends
                // 2400.
                if ("cool".equals(curMode)) {
                    jsonObject.addProperty("coolpoint", Integer.parseInt(number) * 100);
                } else {
                    jsonObject.addProperty("heatpoint", Integer.parseInt(number) * 100);
                }
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, jsonObject);
                onCommitControl(deviceStatusInfo);

            }
        });
        // The same off/wind check is offered to the arc's dispatch hook, so the toast from
        // cannotSetTemp can also come from this path.
        mProgress.setOnDispatchListener(new ArcView.OnDispatchListener() {
            @Override
            public boolean doIntercept() {
                return cannotSetTemp();
            }
        });
    }


    /**
     * Offers only l, m and h, although the display also knows ll and hh from reported statuses.
     */
    private void showSpeedPop() {
        final List<Option> options = new ArrayList<>();
        options.add(new Option("低风速", "l"));
        options.add(new Option("中风速", "m"));
        options.add(new Option("高风速", "h"));
        final CommonBottomSheetOptionDialog bottomSheetOptionDialog
                = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int index) {
                        bottomSheetOptionDialog.dismiss();
                        // Choosing the current speed only closes the dialog without sending a
                        // command.
                        if (ACExtControlActivityNew.this.speed.equals(option.getOption())) {
                            return;
                        }
                        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                        deviceStatusInfo.setDeviceId(deviceId);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("wind_level", option.getOption());
                        deviceStatusInfo.setDeviceStatus(jsonObject);
                        onCommitControl(deviceStatusInfo);
                    }
                });
        bottomSheetOptionDialog.show();
    }


    /**
     * Reached only when the device is not off, so the current mode compared below is always one of
     * the running modes.
     */
    private void showModePop() {
        final List<Option> options = new ArrayList<>();
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        options.add(new Option("送风", "wind"));
        options.add(new Option("除湿", "dehumidify"));
        final CommonBottomSheetOptionDialog bottomSheetOptionDialog
                = PopViewHelper.getBottomSheetOptionDialog(this);
        bottomSheetOptionDialog.setOptions(options).setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
            @Override
            public void onOptionClick(Option option, int index) {
                bottomSheetOptionDialog.dismiss();
                if (ACExtControlActivityNew.this.curMode.equals(option.getOption())) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                deviceStatusInfo.setDeviceId(deviceId);
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("sys_mode", option.getOption());
                deviceStatusInfo.setDeviceStatus(jsonObject);
                onCommitControl(deviceStatusInfo);
            }
        });
        bottomSheetOptionDialog.show();
    }

    /**
     * Shows a toast as a side effect, so each caller that returns on true has already told the
     * user why.
     */
    protected boolean isPowerOff() {
        if ("off".equals(curMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }


    /**
     * 关机或送风模式时不能设置温度
     */
    private boolean cannotSetTemp() {
        // Checked first, so an off device shows only the power toast, not the wind-mode one.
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
     * Wraps a single string property for the given device; used by the power button.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }

    /**
     * Takes a ready-built JSON body; used by the temperature arc for its numeric setpoint.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject jsonObject) {
        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        deviceStatusInfo.setDeviceStatus(jsonObject);
        return deviceStatusInfo;
    }


    /**
     * Single path from every control action to the presenter; the screen's fields are not changed
     * here.
     */
    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlACExt(deviceStatusInfo);
    }

    @Override
    public ACExtControlContract.Ptr bindPresenter() {
        return new ACExtControlPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceStatusInfo) {
        dismissProgress(null);
        // A null answer or one without a status still redraws the screen from the current fields.
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
            JsonObject jsonObject = deviceStatusInfo.getDeviceStatus();
            try {
                // Converts the Gson object to org.json text so that the same parseStatus serves
                // both queried and pushed statuses.
                JSONObject status = new JSONObject(jsonObject.toString());
                parseStatus(status);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject status) {
        // sys_mode is parsed first because the setpoint branch below depends on the mode just
        // read.
        String sysMode = status.optString("sys_mode");
        if (!TextUtils.isEmpty(sysMode)) {
            curMode = sysMode;
            if (!"off".equals(curMode)) {
                lastOnMode = curMode;
            }
        }
        if ("cool".equals(curMode)) {
            // Setpoints come in hundredths and are cut to whole degrees: 2650 gives 26. A missing
            // key reads as 0, which is outside 16 to 30, so the old setpoint is kept, as it is for
            // 3500 (35).
            int coolPointValue = status.optInt("coolpoint") / 100;
            if (coolPointValue >= mProgress.getMinNumber() && coolPointValue <= mProgress.getMaxNumber()) {
                settingTemp = coolPointValue;
            }
        } else {
            int heatPointValue = status.optInt("heatpoint") / 100;
            if (heatPointValue >= mProgress.getMinNumber() && heatPointValue <= mProgress.getMaxNumber()) {
                settingTemp = heatPointValue;
            }
        }
        // -1000 表示未上报当前温度
        int currTemp = status.optInt("curr_temp", -1000);
        if (currTemp != -1000) {
            // Hundredths to degrees with one decimal: 2510 becomes "25.1".
            curTemp = defaultFormat.format(currTemp * 0.01);
        }
        String windLevel = status.optString("wind_level");
        // An empty or missing wind_level keeps the previous speed.
        if (!TextUtils.isEmpty(windLevel)) {
            speed = windLevel;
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
     * Upper end of the arc and of accepted setpoints, also used by parseStatus through the arc's
     * min and max.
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

    @Override
    protected void releaseResources() {

    }

    /**
     * Pushed reports are filtered by module, event and the device id. A report without device_id
     * reads as 0, so it is dropped unless this screen's id is 0.
     */
    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                final JSONObject device = jsonObject.optJSONObject("device");
                if (device == null) {
                    return;
                }
                // Local device and deviceId shadow the fields; the comparison below uses
                // this.deviceId explicitly.
                int deviceId = device.optInt("device_id");
                if (this.deviceId != deviceId) {
                    return;
                }
                final JSONObject deviceStatus = device.optJSONObject("device_status");
                if (deviceStatus == null) {
                    return;
                }
                // Status is parsed and the view updated together on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        parseStatus(deviceStatus);
                        refreshUi();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
