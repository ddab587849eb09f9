/*
 * Shows and controls one fresh-air unit's fan mode (off, low or high) as the view half of a
 * presenter pair. onCreate reads the Device from the intent extra "device" and asks the presenter
 * for its status. The presenter answers through onQueryDeviceStatus and onGetDeviceStatus, which
 * store fan_mode in the shared fanMode field and call refreshUi to redraw. Taps build a one-key
 * JSON command and pass it to the presenter. Tapping does not redraw the views by itself; they
 * change when a status reply or a matching device_state_report push updates fanMode.
 */
package com.dorvivo.product.freshair;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.activity.BaseMvpActivity;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.product.freshair.contract.FreshAirContract;
import com.dorvivo.product.freshair.ptr.FreshAirPtr;

import org.json.JSONException;
import org.json.JSONObject;

public class FreshAir332Activity extends BaseMvpActivity<FreshAirContract.Ptr> implements FreshAirContract.View {

    protected Device device;

    /**
     * Stays -1 when the intent carries no Device. It is both the id put into every command and the
     * id that pushed reports must match.
     */
    private int deviceId = -1;

    private ImageButton mPower;
    private TextView mTvPowerStatus;
    private ImageView mSpeedLow;
    private TextView mTvSpeedLow;
    private ImageView mSpeedHigh;
    private TextView mTvSpeedHigh;
    private LinearLayout mLlSpeedHigh;
    private LinearLayout mLlSpeedLow;

    /**
     * Starts empty, so a refreshUi before any status arrives changes no view, because
     * parseToSetMode has no case for "".
     */
    protected String fanMode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        device = getIntent().getParcelableExtra("device");
        setContentView(R.layout.app_activity_fresh_air332);
        if (device != null) {
            setTitle(device.getDeviceName());
        }
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        // If the intent had no device, the status query still goes out, with id -1.
        getPresenter().getDeviceStatus(deviceId);
    }

    @Override
    protected void initView() {
        mPower = (ImageButton) findViewById(R.id.ib_power);
        mTvPowerStatus = (TextView) findViewById(R.id.tv_power_status);

        mSpeedLow = (ImageView) findViewById(R.id.ib_speed_low);
        mTvSpeedLow = (TextView) findViewById(R.id.tv_speed_low);

        mSpeedHigh = (ImageView) findViewById(R.id.ib_speed_high);
        mTvSpeedHigh = (TextView) findViewById(R.id.tv_speed_high);

        mLlSpeedHigh = (LinearLayout) findViewById(R.id.ll_speed_high);
        mLlSpeedLow = (LinearLayout) findViewById(R.id.ll_speed_low);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void refreshUi() {
        parseToSetMode(fanMode);
    }

    private void parseToSetMode(String fanMode) {
        // Any value other than the three cases leaves every view as it was. For example, a status
        // without fan_mode gives "" from optString and draws nothing new.
        if (fanMode == null) return;
        switch (fanMode) {
            case "off":
                setPower(false);
                setSelect(mSpeedLow, mTvSpeedLow, false);
                setSelect(mSpeedHigh, mTvSpeedHigh, false);
                break;
            case "low":
                setPower(true);
                setSelect(mSpeedLow, mTvSpeedLow, true);
                setSelect(mSpeedHigh, mTvSpeedHigh, false);
                break;
            case "high":
                setPower(true);
                setSelect(mSpeedLow, mTvSpeedLow, false);
                setSelect(mSpeedHigh, mTvSpeedHigh, true);
                break;
        }
    }

    /**
     * Only the power icon and its label change here; the speed rows are set separately by
     * parseToSetMode.
     */
    private void setPower(boolean on) {
        if (on) {
            mPower.setImageResource(R.drawable.app_fl_power_s);
            mTvPowerStatus.setText("已开机");
            mTvPowerStatus.setTextColor(getResources().getColor(R.color.app_themeColor));
        } else {
            mPower.setImageResource(R.drawable.app_freshair_power_red);
            mTvPowerStatus.setText("已关机");
            mTvPowerStatus.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * The selected flag does more than style the view: the speed click listeners read it back to
     * drop taps on the mode already shown.
     */
    private void setSelect(ImageView iv, TextView tv, boolean selected) {
        iv.setSelected(selected);
        tv.setTextColor(
                selected ?
                        getResources().getColor(R.color.app_themeColor) : getResources().getColor(R.color.black)
        );
    }

    @Override
    protected void initListener() {
        mPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Power taps always send fan_mode "off", whatever the current state, and do not
                // check the current selection first.
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "off");
                onCommitControl(status);
            }
        });
        mLlSpeedLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection mirrors the last reported mode, not the last tap, so a second tap
                // before the report arrives sends the command again.
                if (mSpeedLow.isSelected()) return;
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "low");
                onCommitControl(status);
            }
        });
        mLlSpeedHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpeedHigh.isSelected()) return;
                DeviceStatusInfo status = generateControlCmd(deviceId, "fan_mode", "high");
                onCommitControl(status);
            }
        });
    }

    /**
     * For example ("fan_mode", "low") becomes {"fan_mode":"low"}, which is wrapped with the device
     * id by the overload below.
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
        // The progress is dismissed before the null checks, so an empty reply still clears the
        // loading indicator.
        dismissProgress(null);
        if (info != null && info.getDeviceStatus() != null) {
            JsonObject jsonObject = info.getDeviceStatus();
            try {
                // The Gson object is re-parsed as org.json text so that this path and the push
                // path in onMsgReport share one parseStatus. If parsing fails, refreshUi still
                // runs with the previous fanMode.
                JSONObject s = new JSONObject(jsonObject.toString());
                parseStatus(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        refreshUi();
    }

    private void parseStatus(JSONObject s) {
        // Overwrites fanMode with "" when the key is absent, which parseToSetMode then ignores.
        fanMode = s.optString("fan_mode");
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
        // Only device state pushes from the control module are handled; every other message goes
        // no further than the base class.
        if ("control_mgmt".equals(module) && "device_state_report".equals(event)) {
            try {
                JSONObject status = new JSONObject(jsonData);
                JSONObject jsonDevice = status.optJSONObject("device");
                if (jsonDevice == null) return;
                // optInt yields 0 when device_id is absent, so such a report passes the check
                // below only if this screen's deviceId is 0.
                int deviceId = jsonDevice.optInt("device_id");
                if (this.deviceId != deviceId) return;
                final JSONObject deviceStatus = jsonDevice.optJSONObject("device_status");
                if (deviceStatus == null) return;
                // Fields are parsed and the views updated on the UI thread.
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
