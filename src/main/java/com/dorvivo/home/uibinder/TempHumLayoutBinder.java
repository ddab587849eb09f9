/*
 * Binds a temperature and humidity row. DeviceStatusCache decides first whether the device is
 * online: offline rows show only the offline text, and online rows show the data group filled from
 * the cached "temp" and "hum" values. setVal turns each raw integer into a one-decimal reading and
 * colors it by whether ProductUIHelper.isValNormal accepts it.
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

public class TempHumLayoutBinder extends HomeDeviceLayoutBinder{

    public TempHumLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {

        int deviceId = device.getDeviceId();
        TextView tv_temp = viewHolder.getView(R.id.tv_temp);
        TextView tv_hum = viewHolder.getView(R.id.tv_hum);
        TextView tv_offlineStatus = viewHolder.getView(R.id.tv_offline_status);
        Group gp_data = viewHolder.getView(R.id.gp_data_display);

        // The online check comes from the cache, not from the status object, so an online device
        // with no reported status still shows the data group, with both values set to unknown.
        if (DeviceStatusCache.getInstance().deviceIsOnline(deviceId)){// 设备在线时
            tv_offlineStatus.setVisibility(View.GONE);
            gp_data.setVisibility(View.VISIBLE);
            DeviceStatusInfo statusInfo = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);

            // Both unknown texts are set in black because a recycled row may still carry a red or
            // theme color from an earlier bind.
            if (statusInfo == null || statusInfo.getDeviceStatus() == null){
                tv_temp.setTextColor(Color.BLACK);
                tv_temp.setText(R.string.unknown);
                tv_hum.setTextColor(Color.BLACK);
                tv_hum.setText(R.string.unknown);

            } else {
                JsonObject deviceStatus = statusInfo.getDeviceStatus();
                JsonElement temp = deviceStatus.get("temp");
                // The type argument tells isValNormal which range to check: 1 for temperature, 2
                // for humidity.
                setVal(tv_temp,temp,"℃",1);

                JsonElement hum = deviceStatus.get("hum");
                setVal(tv_hum, hum,"%",2);

            }


        } else {
            tv_offlineStatus.setVisibility(View.VISIBLE);
            gp_data.setVisibility(View.GONE);
        }


    }

    /**
     * 设置温度/湿度/设置颜色
     * @param textView
     * @param value
     * @param units
     * @param type 1-温度，2-湿度
     */
    private void setVal(TextView textView, JsonElement value, String units, int type){
        // A missing key and a JSON null are handled the same way: black unknown text.
        if (value == null || value.isJsonNull()){
            textView.setTextColor(Color.BLACK);
            textView.setText(R.string.unknown);
            return;
        }
        // The raw value is divided by 100 and shown with one decimal: for example, 2356 becomes
        // "23.6℃" and 4500 becomes "45.0%". The unscaled integer is the one passed to isValNormal.
        int jsonAsInt = value.getAsInt();
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        String val = decimalFormat.format(jsonAsInt * 0.01);
        int color = ProductUIHelper.isValNormal(type,jsonAsInt) ?
                CommonUtils.getColor(R.color.app_themeColor) : Color.RED;
        textView.setTextColor(color);
        textView.setText(val + units);
    }
}
