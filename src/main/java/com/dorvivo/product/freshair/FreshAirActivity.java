/*
 * Shows one fresh-air unit's temperature, child-lock state and fan mode (off, low, medium or
 * high), and sends commands to change them through a presenter. onCreate takes the Device from the
 * intent extra "device" and requests its status. The status reply (onGetDeviceStatus) and
 * device_state_report pushes (onMsgReport) both go through parseStatus, which fills the shared
 * fields curTemp, fanMode and curLock. Both then call refreshUi, which redraws all three from
 * those fields. Click handlers read the current selection and fanMode to skip repeats or reject
 * lock taps while powered off, then hand a one-key JSON command to the presenter.
 */
package com.dorvivo.product.freshair;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.fentezo.uilibs.widget.ImageTextButton;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.freshair.contract.FreshAirContract;
import com.dorvivo.product.freshair.ptr.FreshAirPtr;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshAirActivity extends BaseMvpActivity<FreshAirContract.Ptr> implements FreshAirContract.View {

    protected Device device;

    /**
     * Stays -1 when no Device came with the intent. It is used as the command target and as the
     * filter for pushed reports.
     */
    private int deviceId = -1;

    private TextView mTvTemp;
    private ImageTextButton mPowerOff;
    private ImageTextButton mSpeedLow;
    private ImageTextButton mSpeedMedium;
    private ImageTextButton mSpeedHigh;
    private ImageTextButton mBtnLock;

    /**
     * Starts empty, so refreshUi before the first status leaves the mode buttons untouched, since
     * parseToSetMode has no case for "".
     */
    protected String fanMode = "";
    /**
     * Stays null until a status carries temp, and refreshUi then shows the unknown text.
     */
    protected String curTemp;
    /**
     * Defaults to "off" so the lock button draws unselected before any status arrives.
     */
    protected String curLock = "off";

    /**
     * The pattern "0" keeps no decimals. For example, 23.56 is formatted as "24" under
     * DecimalFormat's default half-even rounding.
     */
    private DecimalFormat defaultFormat = new DecimalFormat("0");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_fresh_air);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mTvTemp = (TextView) findViewById(R.id.tv_temp);
        mPowerOff = (ImageTextButton) findViewById(R.id.btn_off);
        mBtnLock = (ImageTextButton) findViewById(R.id.btn_lock);
        mSpeedLow = (ImageTextButton) findViewById(R.id.btn_speed_low);
        mSpeedMedium = (ImageTextButton) findViewById(R.id.btn_speed_medium);
        mSpeedHigh = (ImageTextButton) findViewById(R.id.btn_speed_high);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {
        // Each part reads only its own field, so a status that updates just one field still
        // redraws all three from the latest stored values.
        parseToSetCurTemp(curTemp);
        parseToSetLock(curLock);
        parseToSetMode(fanMode);
    }

    private void parseToSetLock(String curLock) {
        // Any value other than "on", including "" or null, draws the lock as off.
        if ("on".equals(curLock)) {
            mBtnLock.setSelected(true);
            mBtnLock.setTextColor(getResources().getColor(R.color.app_themeColor));
        }else {
            mBtnLock.setSelected(false);
            mBtnLock.setTextColor(Color.BLACK);
        }
    }

    private void parseToSetMode(String fanMode) {
        // Values outside the four cases leave every mode button as it was.
        if (fanMode == null) {
            return;
        }
        switch (fanMode) {
            case "off":
                // Exactly one of the four mode buttons ends up selected, and the click listeners
                // rely on that selection to drop repeat taps.
                setSelect(mPowerOff, true);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case "low":
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, true);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, false);
                break;
            case "medium":
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, true);
                setSelect(mSpeedHigh, false);
                break;
            case "high":
                setSelect(mPowerOff, false);
                setSelect(mSpeedLow, false);
                setSelect(mSpeedMedium, false);
                setSelect(mSpeedHigh, true);
                break;
        }
    }

    private void setSelect(ImageTextButton btn, boolean selected) {
        btn.setSelected(selected);
        btn.setTextColor(
                selected ?
                        getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black)
        );
    }

    private void parseToSetCurTemp(String curTemp) {
        if (curTemp != null) {
            // curTemp already holds whole degrees formatted by parseStatus; only the unit string
            // is appended here.
            mTvTemp.setText(curTemp + getString(R.string.unit_celsius));
        } else {
            mTvTemp.setText(R.string.unknown);
        }
    }

    private void setSelect(ImageButton button, TextView tv, boolean selected) {
        button.setSelected(selected);
        tv.setTextColor(
                selected ?
                        getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black)
        );
    }

    @Override
    protected void initListener() {
        // The repeat check uses the selection drawn from the last report, so a tap made before the
        // device confirms a change can still be sent twice.
        mPowerOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免重复开关机
                if (mPowerOff.isSelected()) return;
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "off");
                onCommitControl(status);
            }
        });
        mBtnLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果关机 点击无效
                if (isPowerOff()) return;
                DeviceStatusInfo status;
                // The command toggles whatever the button currently shows: selected sends
                // lock_mode "off", otherwise "on".
                if (mBtnLock.isSelected()) {
                    status = generateControlCmd(deviceId, "lock_mode", "off");
                } else {
                    status = generateControlCmd(deviceId, "lock_mode", "on");
                }
                onCommitControl(status);
            }
        });
        mSpeedLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免重复点击
                if (mSpeedLow.isSelected()) return;
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "low");
                onCommitControl(status);
            }
        });
        mSpeedMedium.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免重复点击
                if (mSpeedMedium.isSelected()) return;
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "medium");
                onCommitControl(status);
            }
        });
        mSpeedHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 避免重复点击
                if (mSpeedHigh.isSelected()) return;
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "high");
                onCommitControl(status);
            }
        });
    }

    /**
     * Besides answering the question, this shows a toast when the answer is true, so each blocked
     * lock tap gives feedback. It depends on fanMode as last reported, not on the last tap.
     */
    protected boolean isPowerOff() {
        if ("off".equals(fanMode)) {
            showToast("请先打开电源开关再控制");
            return true;
        }
        return false;
    }

    /**
     * For example ("lock_mode", "on") becomes {"lock_mode":"on"}, which is then wrapped with the
     * device id by the overload below.
     */
    private DeviceStatusInfo generateControlCmd(int deviceId, String key, String value) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty(key, value);
        return generateControlCmd(deviceId, jsonObject);
    }

    private DeviceStatusInfo generateControlCmd(int deviceId, JsonObject status) {
        DeviceStatusInfo info = new DeviceStatusInfo();
        info.setDeviceId(deviceId);
        info.setDeviceStatus(status);
        return info;
    }

    private void onCommitControl(DeviceStatusInfo info) {
        getPresenter().controlFreshAir(info);
    }

    @Override
    public FreshAirContract.Ptr bindPresenter() {
        return new FreshAirPtr(this);
    }

    @Override
    public void onQueryDeviceStatus() {
        loadProgress(R.string.loading);
    }

    @Override
    public void onGetDeviceStatus(DeviceStatusInfo info) {
        // The progress is dismissed before the null checks, so even an empty reply clears the
        // loading indicator.
        dismissProgress(null);
        if (info != null && info.getDeviceStatus() != null) {
            JsonObject jsonObject = info.getDeviceStatus();
            try {
                // The Gson object is turned into org.json text so this path and onMsgReport share
                // parseStatus. If parsing fails, the UI is redrawn from the fields as they were.
                JSONObject s = new JSONObject(jsonObject.toString());
                parseStatus(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject s) {
        // -1000 marks a missing temp; in that case curTemp keeps its previous value instead of
        // being cleared.
        int temp = s.optInt("temp", -1000);
        if (temp != -1000) {
            // The device value is in hundredths of a degree. For example, 2356 becomes 23.56,
            // which is shown as "24" with the default format.
            curTemp = getDecimalFormat().format(temp * 0.01);
        }
        // Unlike temp, a missing fan_mode overwrites the field with "", which parseToSetMode
        // ignores. A missing lock_mode resets the lock to "off".
        fanMode = s.optString("fan_mode");
        curLock = s.optString("lock_mode", "off");
    }

    /**
     * Subclasses can override this to show temperatures with a different pattern; parseStatus
     * always goes through it.
     */
    protected DecimalFormat getDecimalFormat() {
        return defaultFormat;
    }

    @Override
    public void onControl() {
        loadProgress(R.string.executing);
    }

    @Override
    public void onControlSuccess() {
        dismissProgress(null);
    }

    @Override
    protected void onMsgReport(String module, String event, int code, String jsonData) {
        super.onMsgReport(module, event, code, jsonData);
        // Only state pushes from the control module are handled; other messages stop at the base
        // class.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject status = new JSONObject(jsonData);
                JSONObject jsonDevice = status.optJSONObject("device");
                if (jsonDevice == null) return;
                // optInt gives 0 when device_id is missing, so such a report is accepted only if
                // deviceId is 0.
                int deviceId = jsonDevice.optInt("device_id");
                if (this.deviceId != deviceId) return;
                final JSONObject deviceStatus = jsonDevice.optJSONObject("device_status");
                if (deviceStatus == null) return;
                // The report callback may run off the main thread. Fields are parsed and the views
                // updated on the UI thread.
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
