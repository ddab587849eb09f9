/*
 * Binds a power-control row: a switch text that toggles the outlet and a power text that opens a
 * detail screen. Devices whose main model is "SK321" show both the on/off state and the current
 * power load, with the offline label hidden; every other device shows only the on/off state and
 * hides the power text while keeping its space. Both displays read the device's status from
 * DeviceStatusCache, and taps go out through the listener or start PowerInfoActivity.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.baselib.utils.DeviceModelUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;
import com.dorvivo.product.common.PowerInfoActivity;

import java.text.DecimalFormat;

public class PowControlLayoutBinder extends HomeDeviceLayoutBinder{

    public PowControlLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();

        TextView tv_switch = viewHolder.getView(R.id.tv_switch);
        TextView tv_power = viewHolder.getView(R.id.tv_power);

        // Listeners are attached first, so both texts respond even when no status has been
        // reported.
        initListener(context,tv_switch,tv_power,device,controlCmdListener);

        int deviceId = device.getDeviceId();
        String deviceModel = device.getDeviceModel();
        DeviceStatusInfo statusInfo = deviceStatusCache.getDeviceStatusInfo(deviceId);

        String productType = device.getProductType();
        // 智能插座sk-321
        if ("SK321".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))){

            TextView tv_status = viewHolder.getView(R.id.tv_offline_status);
            if (tv_status != null){
                tv_status.setVisibility(View.GONE);
            }

            showPowInfo(statusInfo,tv_switch,tv_power);
        } else {
            showSwitchStatus(statusInfo,tv_switch,tv_power);
        }

        if ("SK351".equals(DeviceModelUtils.getDeviceMainModel(deviceModel))){

        }else if ("Mains Power Outlet".equals(productType)){

        }


    }

    /**
     * 显示插座电量
     * @param statusInfo
     */
    private void showPowInfo(DeviceStatusInfo statusInfo, TextView tv_switch, TextView tv_power){
        // Made visible here because showSwitchStatus sets it to INVISIBLE, and a recycled row may
        // have gone through that path before.
        tv_power.setVisibility(View.VISIBLE);

        // With no status or no status object the power text reads "0KW" without decimals, unlike
        // the three-decimal form used when a value exists.
        if (statusInfo == null){// 设备未上报状态时
            setStatusOn(tv_switch, tv_power, false);
            tv_power.setText("0KW");
            return;
        }

        JsonObject deviceStatus = statusInfo.getDeviceStatus();
        if (deviceStatus == null){
            setStatusOn(tv_switch, tv_power, false);
            tv_power.setText("0KW");
            return;
        }


        JsonElement state = deviceStatus.get("state");
        // Same on/off display as setStatusOn, written out inline; a missing "state" key shows off.
        if (state != null){
            if ("on".equals(state.getAsString())){ // 已打开时
                tv_switch.setSelected(true);
                tv_switch.setText("已打开");
                tv_switch.setTextColor(CommonUtils.getColor(R.color.white));
            } else {
                tv_switch.setSelected(false);
                tv_switch.setText("已关闭");
                tv_switch.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
            }
        } else {
            tv_switch.setSelected(false);
            tv_switch.setText("已关闭");
            tv_switch.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }

        // 当前电量负载
        JsonElement power = deviceStatus.get("power");
        // The raw integer is multiplied by 0.001 and printed with three decimals: for example,
        // 1500 becomes "1.500KW" and 25 becomes "0.025KW".
        if(null != power){
            int pow = power.getAsInt();
            DecimalFormat df = new DecimalFormat("0.000");
            String showPower =  df.format(pow * 0.001) + "KW";
            tv_power.setText(showPower);
        } else {
            tv_power.setText("0KW");

        }

    }


    /**
     * 非sk-321插座只显示开关状态
     * @param statusInfo
     */
    private void showSwitchStatus(DeviceStatusInfo statusInfo, TextView tv_switch, TextView tv_power){
        // INVISIBLE rather than GONE keeps the row layout the same size as the SK321 rows, and an
        // invisible view also takes no taps, so the power click does nothing here.
        tv_power.setVisibility(View.INVISIBLE);

        // Same fallbacks as the light row: any missing status layer or key shows off.
        if (statusInfo == null){ // 设备未上报状态时
            setStatusOn(tv_switch, tv_power, false);
            return;
        }

        JsonObject status = statusInfo.getDeviceStatus();
        if (null == status){
            setStatusOn(tv_switch, tv_power, false);
            return;

        }

        JsonElement state = status.get("state");
        if (null == state){
            setStatusOn(tv_switch, tv_power, false);
            return;
        }

        if ("on".equals(state.getAsString())){ // 设备已打开时
            setStatusOn(tv_switch, tv_power, true);
        } else {
            setStatusOn(tv_switch, tv_power, false);
        }
    }


    /**
     * tv_power is accepted but not changed here; only the switch text, its selected flag and its
     * color are set.
     */
    private void setStatusOn(TextView tv_switch, TextView tv_power, boolean isOn){
        tv_switch.setSelected(isOn);
        if(isOn){
            tv_switch.setSelected(true);
            tv_switch.setText("已打开");
            tv_switch.setTextColor(CommonUtils.getColor(R.color.white));
        } else {
            tv_switch.setSelected(false);
            tv_switch.setText("已关闭");
            tv_switch.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }
    }

    private void initListener(Context context,TextView tv_switch, TextView tv_power,
                              Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener){
        tv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject deviceStatus = new JsonObject();

                statusInfo.setDeviceId(deviceId);
                statusInfo.setDeviceStatus(deviceStatus);

                // The selected flag set during bind is the current state; the command asks for the
                // opposite and goes out only through controlCmdListener.
                if (tv_switch.isSelected()){// 如果已打开时
                    deviceStatus.addProperty("state","off");
                    if (controlCmdListener != null){
                        controlCmdListener.onReadyToSendCmd(statusInfo);
                    }

                } else {
                    deviceStatus.addProperty("state","on");
                    if (controlCmdListener != null){
                        controlCmdListener.onReadyToSendCmd(statusInfo);
                    }
                }

            }
        });

        tv_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toPowerInfo(context,device);
            }
        });

    }

    /**
     * Passes the whole Device under the extra key "device" and starts the activity from the given
     * context.
     */
    private void toPowerInfo(Context context,Device device){
        Intent intent = new Intent(context, PowerInfoActivity.class);
        intent.putExtra("device",device);
        context.startActivity(intent);
    }

}
