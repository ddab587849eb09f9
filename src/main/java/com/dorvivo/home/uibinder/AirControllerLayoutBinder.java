/*
 * Shows one device's power reading in kilowatts, and opens PowerInfoActivity for that device when
 * the reading is tapped. bindViewHolder hides the offline label whatever the online flag says,
 * wires the click, and then formats the cached "power" value. The control listener and position
 * are not used.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;
import com.dorvivo.product.common.PowerInfoActivity;

import java.text.DecimalFormat;

/**
 * 空气管控器
 */
public class AirControllerLayoutBinder extends HomeDeviceLayoutBinder{

    public AirControllerLayoutBinder(int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener,int position) {

        TextView tvOfflineStatus = holder.getView(R.id.tv_offline_status);
        tvOfflineStatus.setVisibility(View.GONE);

        TextView tvPower = holder.getView(R.id.tv_power);

        initListener(context,tvPower,device);

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();

        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
        if (deviceStatusInfo != null && deviceStatusInfo.getDeviceStatus()!=null) {
            JsonElement power = deviceStatusInfo.getDeviceStatus().get("power");
            // A missing status body or a missing "power" key both show "0KW".
            if (power == null) {
                tvPower.setText("0KW");
            } else {
                int powerInt = power.getAsInt();

                // The raw value is multiplied by 0.001 and printed with three decimals: power 1500
                // shows "1.500KW" and power 7 shows "0.007KW".
                DecimalFormat df = new DecimalFormat("0.000");
                String valStr = df.format(powerInt*0.001);
                tvPower.setText(valStr + "KW");
            }
        } else {
            tvPower.setText("0KW");
        }
    }

    /**
     * 耗电量点击事件
     */
    private void initListener(Context context, TextView powerTextView, Device device) {
        powerTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toPowerStatistic(context,device);
            }
        });
    }

    /**
     * The whole Device object goes in as the "device" extra, and the activity is started from the
     * context given to bindViewHolder.
     */
    private void toPowerStatistic(Context context,Device device) {
        Intent intent = new Intent(context, PowerInfoActivity.class);
        intent.putExtra("device",device);
        context.startActivity(intent);
    }
}
