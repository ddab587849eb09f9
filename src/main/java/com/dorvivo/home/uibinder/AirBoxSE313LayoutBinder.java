/*
 * Fills an air-quality row whose fourth slot shows CO2 although the layout ids name it hcho. The
 * tag label is rewritten to the co2 string, and the tv_hcho view receives the "co2" reading. The
 * online flag picks either the offline label or the data group. Each online reading goes through
 * setVal, and a missing status body marks all four as unknown in black.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.helper.ProductUIHelper;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

import java.text.DecimalFormat;

public class AirBoxSE313LayoutBinder extends HomeDeviceLayoutBinder{

    public AirBoxSE313LayoutBinder(int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {

        int deviceId = device.getDeviceId();

        TextView tvTemp = holder.getView(R.id.tv_temp);
        TextView tvHum = holder.getView(R.id.tv_hum);
        TextView tvPm25 = holder.getView(R.id.tv_pm25);
        // The tag text is set on every bind, before the online check, so offline rows get it too.
        holder.setText(R.id.tv_tag_hcho, R.string.co2);
        TextView tvCo2 = holder.getView(R.id.tv_hcho);

        TextView tvOfflineStatus = holder.getView(R.id.tv_offline_status);
        Group gp_data_display = holder.getView((R.id.gp_data_display));

        if (DeviceStatusCache.getInstance().deviceIsOnline(deviceId)) {
            tvOfflineStatus.setVisibility(View.GONE);
            gp_data_display.setVisibility(View.VISIBLE);
            DeviceStatusInfo deviceStatusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
            if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus() != null) {
                JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
                setVal(tvTemp, deviceStatus.get("temp"), 0.01f, "0.0", "℃", 1);
                setVal(tvHum, deviceStatus.get("hum"), 0.01f, "0.0", "%", 2);
                setVal(tvPm25, deviceStatus.get("pm25"), 0.1f, "0.0", "ug", 3);
                // CO2 is shown unscaled with no decimals, so raw 612 becomes "612ppm"; tag type 5
                // goes to ProductUIHelper.isValNormal.
                setVal(tvCo2, deviceStatus.get("co2"), 1f, "0", "ppm", 5);
            } else {
                tvTemp.setTextColor(Color.BLACK);
                tvTemp.setText(R.string.unknown);
                tvHum.setTextColor(Color.BLACK);
                tvHum.setText(R.string.unknown);
                tvPm25.setTextColor(Color.BLACK);
                tvPm25.setText(R.string.unknown);
                tvCo2.setTextColor(Color.BLACK);
                tvCo2.setText(R.string.unknown);
            }
        } else {
            tvOfflineStatus.setVisibility(View.VISIBLE);
            gp_data_display.setVisibility(View.GONE);
        }
    }

    /**
     * Scales the raw integer by factor, formats it with the given DecimalFormat pattern and
     * appends the unit; for example, pm25 raw 355 times 0.1 prints "35.5ug". The colour is chosen
     * from the raw integer via isValNormal, red when it fails. A missing or JSON-null element
     * shows unknown in black.
     */
    private void setVal(TextView tv, JsonElement ele, float factor, String format, String unit, int tagType) {
        if (ele == null || ele.isJsonNull()) {
            tv.setTextColor(Color.BLACK);
            tv.setText(R.string.unknown);
        } else {
            int val = ele.getAsInt();
            DecimalFormat df = new DecimalFormat(format);
            String valStr = df.format(val * factor);
            tv.setTextColor(ProductUIHelper.isValNormal(tagType, val) ? CommonUtils.getColor(R.color.app_themeColor) : Color.RED);
            tv.setText(valStr + unit);
        }
    }
}
