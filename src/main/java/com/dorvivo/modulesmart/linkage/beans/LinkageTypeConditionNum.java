/*
 * Binds a numeric sensor condition row: the device name, a comparison operator picked from the
 * condition code, and a reading taken from the condition's status JSON. Keys are tried in a fixed
 * order. The first key present is scaled, formatted and shown with a label and a unit. If no key
 * is present, or the status is null, the red "not set" label is shown. Tapping the operator calls
 * the listener's onConditionClick with this condition.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

import java.text.DecimalFormat;

/**
 * 数值型，传感器控制器
 */
public class LinkageTypeConditionNum extends LinkageBinder {
    public LinkageTypeConditionNum(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder,
                                        final LinkageCondition linkageCondition,
                                        final LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_device_name = (TextView) holder.get(R.id.tv_device_name);
        tv_device_name.setText(linkageCondition.getDevice().getDeviceName());

        TextView tv_condition = (TextView) holder.get(R.id.tv_condition);
        // A new listener is set on every bind and replaces the old one, so a recycled view reports
        // the condition it now shows.
        tv_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonClickListener != null) commonClickListener.onConditionClick(linkageCondition);
            }
        });
        // Codes 1 to 5 map to =, <, >, <= and >=. Any other code keeps the "=" default.
        String strCondition = "=";
        switch (linkageCondition.getCondition()) {
            case 1:
                strCondition = "=";
                break;
            case 2:
                strCondition = "<";
                break;
            case 3:
                strCondition = ">";
                break;
            case 4:
                strCondition = "<=";
                break;
            case 5:
                strCondition = ">=";
                break;
        }
        tv_condition.setText(strCondition);

        TextView tv_value = (TextView) holder.get(R.id.tv_condition_status);
        JsonObject deviceStatusElement = linkageCondition.getDeviceStatus();
        // The early return leaves the device name and operator that were already set.
        if (deviceStatusElement == null) {
            setTextNoValue(tv_value);
            return;
        }

        // Order decides what is shown: a status holding both temp and hum shows only the
        // temperature. Example: co2 = 850 with rate 1 and pattern "0" gives "CO2\n850ppm".
        if (checkToParse(tv_value, deviceStatusElement, "co2", "CO2", 1, "0", "ppm"))
            return;
        if (checkToParse(tv_value, deviceStatusElement, "pm25", "PM2.5", 0.1, "0", "ug"))
            return;
        // Example: hcho = 12 times 0.01 with pattern "0.00" gives "甲醛\n0.12mg".
        if (checkToParse(tv_value, deviceStatusElement, "hcho", "甲醛", 0.01, "0.00", "mg"))
            return;
        if (checkToParse(tv_value, deviceStatusElement, "temp", "温度", 0.01, "0", context.getString(R.string.unit_celsius)))
            return;
        if (checkToParse(tv_value, deviceStatusElement, "curr_temp", "温度", 0.01, "0", context.getString(R.string.unit_celsius)))
            return;

        // This is the last check. If none of the listed keys is present, the value view shows the
        // "not set" label.
        if (!checkToParse(tv_value, deviceStatusElement, "hum", "湿度", 0.01, "0", "%"))
            setTextNoValue(tv_value);
    }

    /**
     * Returns true once the view has been written, which tells the caller to stop trying keys.
     * Returns false when the key is absent. The raw value must be readable as an int.
     */
    private boolean checkToParse(TextView tv_value, JsonObject deviceStatusElement, String key, String name, double rate, String strPattern, String strDefaultUnit) {
        JsonElement jsonElement = deviceStatusElement.get(key);
        if (jsonElement != null) {
            int data0 = jsonElement.getAsInt();
            DecimalFormat decimalFormat = new DecimalFormat(strPattern);
            // DecimalFormat rounds half-even. Example: curr_temp = 2560 gives 25.6, which formats
            // as "26" with pattern "0".
            String tempStr = decimalFormat.format(data0 * rate);
            setTextValue(tv_value, name + "\n" + tempStr + strDefaultUnit);
            return true;
        }
        return false;
    }

    /**
     * This binder fills only condition rows, so result binding does nothing.
     */
    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

}
