/*
 * Renders a home-screen banner with weather text and the indoor temperature and humidity of one
 * sensor device. Readings come either from DeviceStatusInfo lists or from raw state-report JSON
 * strings. Both paths share bindDeviceId: the first online status that carries a status object
 * claims the banner, and after that only that device's updates change it until
 * resetEnvironmentValue frees it. Readings arrive as integers in hundredths, are scaled by 0.01
 * and are formatted to one decimal place.
 */
package com.dorvivo.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.weather.Weather;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DefaultBanner extends ConstraintLayout {
    private TextView mTvWeather;
    private TextView mtvTemp;
    private TextView mTvHum;
    private TextView mTvHcho;
    private TextView mTvPm25;
    private Group mGpEnvironment;

    /**
     * Id of the device whose readings are shown; -1 means none yet, so the next eligible status
     * from any device is accepted.
     */
    private int bindDeviceId = -1;

    public DefaultBanner(Context context) {
        this(context, null);
    }

    public DefaultBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates into this view itself, so the findViewById lookups in initView must run after
        // this line.
        LayoutInflater.from(context).inflate(R.layout.app_layout_banner_default, this);
        initView();
    }

    private void initView() {
        mTvWeather = findViewById(R.id.tv_weather);

        mtvTemp = findViewById(R.id.tv_temperature);
        mTvHum = findViewById(R.id.tv_hum);
        mTvHcho = findViewById(R.id.tv_hcho);
        mTvPm25 = findViewById(R.id.tv_pm25);
        mGpEnvironment = findViewById(R.id.gp_room_temp);
    }

    public void setWeatherInfo(Weather weatherInfo) {
        mTvWeather.setVisibility(VISIBLE);
        mTvWeather.setText(weatherInfo.toString());
    }

    public void resetEnvironmentValue() {
        // Unbinding and hiding the group lets a different device claim the banner on its next
        // status.
        bindDeviceId = -1;
        mGpEnvironment.setVisibility(GONE);
    }

    public void bindDataToView(List<DeviceStatusInfo> deviceStatusInfos) {
        for (DeviceStatusInfo deviceStatusInfo : deviceStatusInfos) {
            bindDataToView(deviceStatusInfo);
        }
    }

    private void bindDataToView(DeviceStatusInfo deviceStatusInfo) {
        int tmpdeviceId = deviceStatusInfo.getDeviceId();
        //如果设备id相等，或者还没显示设备信息
        if (bindDeviceId == -1 || bindDeviceId == tmpdeviceId) {
            JsonObject deviceStatusJson = deviceStatusInfo.getDeviceStatus();
            if (deviceStatusJson != null) {
                JsonElement stateJson = deviceStatusJson.get("state");
                if (stateJson != null) {
                    String state = stateJson.getAsString();
                    //如果是offline，直接返回
                    if ("offline".equals(state)) {
                        // Returning here skips the bindDeviceId assignment, so an offline device
                        // cannot claim an unbound banner, and the values already shown stay
                        // unchanged.
                        return;
                    }
                }
                JsonElement tempJson = deviceStatusJson.get("temp");
                // The raw value is in hundredths: temp 2350 times 0.01 gives 23.5, shown as
                // "室内温度:23.5℃"; a missing key blanks the text instead.
                setVal(mtvTemp, "室内温度:", tempJson, 0.01f, "0.0", "℃");


                JsonElement humJson = deviceStatusJson.get("hum");
                setVal(mTvHum, "室内湿度:", humJson, 0.01f, "0.0", "%");

                // Set only after both readings are written, which binds the banner to this device;
                // a status with a null JSON object leaves the banner unbound.
                bindDeviceId = tmpdeviceId;
                mGpEnvironment.setVisibility(VISIBLE);
            }
        }
    }

    private void setVal(TextView textView, String name, JsonElement valueJson, float scaleF, String decimalFormatStr, String unit) {
        if (valueJson == null) {
            textView.setText("");
        } else {
            int value = valueJson.getAsInt();
            // Pattern "0.0" keeps one fraction digit and at least one integer digit, so a raw 50
            // is shown as 0.5 rather than .5.
            DecimalFormat df = new DecimalFormat(decimalFormatStr);
            String text = name + df.format(value * scaleF) + unit;
            textView.setText(text);
        }
    }

    /**
     * 解析设备状态上报的jsonStr，提取需要的信息给banner刷新UI
     */
    public void parseReportToRefreshUi(String jsonStr) {
        JSONObject jsonObjet = null;
        try {
            jsonObjet = new JSONObject(jsonStr);
            String msgName = jsonObjet.optString("msg_name");
            // Only device_state_report messages that contain a device object go further.
            if (!"device_state_report".equals(msgName)) {
                return;
            }
            JSONObject deviceObj = jsonObjet.optJSONObject("device");
            if (deviceObj == null) {
                return;
            }
            // optInt yields 0 when device_id is absent; the id is looked up in the SDK device
            // module, and unknown devices are dropped.
            int tmpdeviceId = deviceObj.optInt("device_id");
            Device deviceInfo = BwSDK.getDeviceModule().queryDevice(tmpdeviceId);
            if (deviceInfo == null) {
                return;
            }
            String productType = deviceInfo.getProductType();
            //如果不是温湿度传感器和空气盒子，直接返回
            if (!"Temperature Humidity Sensor".equals(productType) &&
                    !"Air Box".equals(productType)) {
                return;
            }

            JSONObject deviceStatusJson = deviceObj.optJSONObject("device_status");
            if (deviceStatusJson == null) {
                return;
            }
            //如果设备id相等，或者还没显示设备信息
            if (bindDeviceId == -1 || bindDeviceId == tmpdeviceId) {
                String state = deviceStatusJson.optString("state");
                //如果是offline，直接返回
                if ("offline".equals(state)) {
                    return;
                }

                // -100000 表示没有该值
                int tempInt = deviceStatusJson.optInt("temp", -100000);
                // The fallback feeds the int overload of setVal, which blanks the text on that
                // sentinel instead of showing a number.
                setVal(mtvTemp, "室内温度:", tempInt, 0.01f, "0.0", "℃");


                int humInt = deviceStatusJson.optInt("hum", -100000);
                setVal(mTvHum, "室内湿度:", humInt, 0.01f, "0.0", "%");

                bindDeviceId = tmpdeviceId;
                mGpEnvironment.setVisibility(VISIBLE);
            }
        } catch (JSONException e) {
            // A JSONException from parsing jsonStr is caught and printed, and the banner is left
            // as it was.
            e.printStackTrace();
        }
    }

    private void setVal(TextView textView, String name, int val, float scaleF, String decimalFormatStr, String unit) {
        // Matches the sentinel supplied by parseReportToRefreshUi; any other int, negatives
        // included, is scaled like the JsonElement overload, so -150 shows -1.5.
        if (val == -100000) {
            textView.setText("");
        } else {
            DecimalFormat df = new DecimalFormat(decimalFormatStr);
            String tempStr = name + df.format(val * scaleF) + unit;
            textView.setText(tempStr);
        }
    }
}
