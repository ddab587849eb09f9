/*
 * Shows and controls one fresh-air device as a fragment inside TrinityPanelMainActivity. Once the
 * view exists, it takes the device from the activity and asks the presenter for its status. The
 * status comes back either in onGetDeviceStatus or as pushed device_state_report messages. Both
 * paths run parseDeviceStatus to fill the fanMode, curLock and curTemp fields, then refreshUI to
 * redraw the buttons and temperature from those fields. Button clicks build a one-key
 * DeviceStatusInfo and hand it to the presenter, and the views change only when later status data
 * is parsed.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.logs.Utils;
import com.fentezo.uilibs.fragment.BaseMvpFragment;
import com.fentezo.uilibs.utils.ToastUtil;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.freshair.contract.FreshAirContract;
import com.dorvivo.product.freshair.ptr.FreshAirPtr;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHV359FreshAir extends BaseMvpFragment<FreshAirContract.Ptr> implements FreshAirContract.View {

    private TextView mTvTemp;
    private ImageTextButton mPowerOff;
    private ImageTextButton mBtnLock;
    private ImageTextButton mSpeedLow;
    private ImageTextButton mSpeedMedium;
    private ImageTextButton mSpeedHigh;

    protected Device device;
    /**
     * Stays -1 when the activity has no fresh-air device; the status query and any control
     * commands are then still sent with -1.
     */
    private int deviceId = -1;
    /**
     * Null until a status is parsed, which refreshUI shows as the unknown text.
     */
    protected String curTemp;
    /**
     * Empty until the first status arrives, so parseToSetMode matches no case and leaves the speed
     * buttons as they are, and isPowerOff treats the device as powered on.
     */
    protected String fanMode = "";
    /**
     * Defaults to unlocked, so the lock button is drawn unselected before any status arrives.
     */
    protected String curLock = "off";

    public static FragmentHV359FreshAir newInstance() {
        Bundle bundle = new Bundle();
        FragmentHV359FreshAir fragment = new FragmentHV359FreshAir();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TrinityPanelMainActivity activity = (TrinityPanelMainActivity) requireActivity();
        device = activity.getDevFreshAir();
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // The query is sent even when deviceId is still -1.
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    public FreshAirContract.Ptr bindPresenter() {
        return new FreshAirPtr(this);
    }

    @Override
    protected int getLayout() {
        return R.layout.app_activity_fresh_air;
    }

    @Override
    protected void initView(View root) {
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mPowerOff = (ImageTextButton) findViewById(R.id.btn_off);
        mBtnLock = (ImageTextButton) findViewById(R.id.btn_lock);
        mSpeedLow = (ImageTextButton) findViewById(R.id.btn_speed_low);
        mSpeedMedium = (ImageTextButton) findViewById(R.id.btn_speed_medium);
        mSpeedHigh = (ImageTextButton) findViewById(R.id.btn_speed_high);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void refreshUI() {
        // Redraws all three views purely from the fields, so it can be called again after any
        // parse.
        parseToSetCurTemp(curTemp);
        parseToSetLock(this.curLock);
        parseToSetMode(this.fanMode);
    }


    /**
     * Any value other than exactly "on", including null or empty, draws the lock as unlocked with
     * black text.
     */
    private void parseToSetLock(String lockMode) {
        if ("on".equals(lockMode)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }


    private void parseToSetMode(String mode) {
        if (mode == null) {
            return;
        }
        // The string is first mapped to an index from 0 to 3; a value outside the four names keeps
        // -1, the second switch then matches nothing, and the buttons keep their previous state.
        int index = -1;
        switch (mode) {
            case "off":
                index = 0;
                break;
            case "low":
                index = 1;
                break;
            case "medium":
                index = 2;
                break;
            case "high":
                index = 3;
                break;
        }

        // Exactly one of the four buttons ends up selected; for example "medium" gives index 2,
        // which selects mSpeedMedium and clears off, low and high.
        switch (index) {
            case 0:
                setSelect(mPowerOff, true);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case 1:
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, true);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case 2:
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, true);
                setSelect(mSpeedHigh, false);

                break;
            case 3:
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, true);
                break;
        }
    }

    private void setSelect(ImageTextButton itemButton, boolean isSelect) {
        itemButton.setSelected(isSelect);
        // Selected buttons get the theme color and unselected ones black, keeping the text color
        // in step with the selected state.
        int color = isSelect ? getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black);
        itemButton.setTextColor(color);
    }


    private void parseToSetCurTemp(String curTemp) {
        // Shows the value with the Celsius unit appended, e.g. "25" becomes 25 followed by the
        // unit string.
        if (curTemp != null) {
            mTvTemp.setText(curTemp + getString(R.string.unit_celsius));
        } else {
            mTvTemp.setText(R.string.unknown);
        }
    }

    @Override
    protected void initListener() {
        mPowerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the already selected button sends nothing, so the current mode is not
                // sent again; the three speed buttons use the same guard.
                if (mPowerOff.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "off");
                onCommitControl(deviceStatusInfo);
            }
        });

        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lock changes are refused while the fan mode is off, and isPowerOff also shows
                // the prompt.
                if (isPowerOff()) {
                    return;
                }
                // The command toggles the lock based on the button's drawn state, not on curLock.
                DeviceStatusInfo deviceStatusInfo;
                if (mBtnLock.isSelected()) {     // -> 解锁
                    deviceStatusInfo = generateControlCmd(deviceId, "lock_mode", "off");
                } else {
                    // -> 锁定
                    deviceStatusInfo = generateControlCmd(deviceId, "lock_mode", "on");
                }
                onCommitControl(deviceStatusInfo);
            }
        });

        mSpeedLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedLow.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "low");
                onCommitControl(deviceStatusInfo);
            }
        });


        mSpeedMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedMedium.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "medium");
                onCommitControl(deviceStatusInfo);
            }
        });


        mSpeedHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedHigh.isSelected()) {
                    return;
                }
                DeviceStatusInfo deviceStatusInfo = generateControlCmd(deviceId, "fan_mode", "high");
                onCommitControl(deviceStatusInfo);
            }
        });

    }

    //返回true为需要打开电源，false为电源已开启
    protected boolean isPowerOff() {
        // Only the exact value "off" counts as powered off, so an empty mode before any status
        // counts as on.
        if ("off".equals(fanMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * Wraps one key and value into a JSON object, e.g. ("fan_mode", "low") becomes
     * {"fan_mode":"low"}, and passes it to the overload that attaches the device id.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject deviceStatus = new JsonObject();
        deviceStatus.addProperty(key, value);

        return generateControlCmd(deviceId, deviceStatus);
    }


    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject deviceStatus) {

        DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
        deviceStatusInfo.setDeviceId(deviceId);
        deviceStatusInfo.setDeviceStatus(deviceStatus);
        return deviceStatusInfo;
    }

    // 提示：控制后成功， 不主动修改UI显示
    private void onCommitControl(DeviceStatusInfo deviceStatusInfo) {
        getPresenter().controlFreshAir(deviceStatusInfo);
    }

    @Override
    public void onQueryDeviceStatus() {
        // Shows a loading progress that onGetDeviceStatus dismisses.
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo deviceInfo) {
        dismissProgress(null);
        // A null reply or status skips parsing, but refreshUI still runs and draws the current
        // fields.
        if (deviceInfo != null && deviceInfo.getDeviceStatus() != null) {
            JsonObject deviceStatus = deviceInfo.getDeviceStatus();
            try {
                // The Gson object is converted to an org.json JSONObject through its JSON text, so
                // the same parseDeviceStatus serves both this reply and pushed reports.
                JSONObject jsonObject = new JSONObject(deviceStatus.toString());
                parseDeviceStatus(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUI();
    }

    private void parseStatus(JSONObject deviceStatus) {
        this.fanMode = deviceStatus.optString("fan_mode");
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        // Closes the progress shown by onControl; the buttons change only when a later status
        // reply or state report is parsed.
        dismissProgress(null);

    }

    @Override
    public void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Only device state reports from the control module are handled here; every other message
        // stops after the base class.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                JSONObject msgJson = jsonObject.optJSONObject("device");
                if (msgJson == null) {
                    return;
                }
                // optInt gives 0 when device_id is absent, and reports for any id other than this
                // fragment's device are ignored.
                int deviceId = msgJson.optInt("device_id");
                if (this.deviceId != deviceId) {
                    return;
                }
                JSONObject deviceStatus = msgJson.optJSONObject("device_status");
                if (deviceStatus == null) {
                    return;
                }
                // The fields are parsed and the views updated on the UI thread.
                Utils.runOnUiThread(() -> {
                    parseDeviceStatus(deviceStatus);
                    refreshUI();
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void parseDeviceStatus(JSONObject deviceStatus) {
        // optString yields an empty string for a missing key, so a missing fan_mode or lock_mode
        // replaces the previous value with empty.
        this.fanMode = deviceStatus.optString("fan_mode");
        this.curLock = deviceStatus.optString("lock_mode");
        this.curTemp = deviceStatus.optString("temp");
        // The temperature arrives with two trailing zeros that are stripped, e.g. "2500" becomes
        // "25", and both "0" and "00" become "0". Any other value such as "255" is kept as it is,
        // and a toast warns about the format; an empty value is skipped.
        if (!TextUtils.isEmpty(curTemp)) {
            if (curTemp.equals("0") || curTemp.equals("00")) {
                curTemp = "0";
            } else if (curTemp.endsWith("00")) {
                curTemp = curTemp.substring(0, curTemp.length() - 2);
            } else {
                ToastUtil.getInstance().showToast(getContext(), curTemp + "，温度数据格式不是以00结尾");
            }
        }
    }
}
