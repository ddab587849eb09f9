/*
 * Binds an on/off light row: shows the switch text as on or off from the status cached for the
 * device, and turns a tap into an on/off command. The state comes from DeviceStatusCache by device
 * id, and the tap reads the view's selected flag to decide which command to send.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

public class LightLayoutBinder extends HomeDeviceLayoutBinder {

    public LightLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();

        TextView tv_switch = viewHolder.getView(R.id.tv_switch);
        // Set before the status checks so every bound row gets a listener even when no status
        // exists; rebinding replaces the old listener, so a recycled row never sends commands for
        // the device it showed before.
        initListener(tv_switch,device,controlCmdListener);

        // 根据缓存中的设备状态刷新view
        DeviceStatusInfo statusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
        // Each missing layer (no status info, no status object, no "state" key) shows the row as
        // off.
        if (null == statusInfo){ // 设备未上报状态时
            setStatusOn(tv_switch, false);
            return;
        }

        JsonObject status = statusInfo.getDeviceStatus();
        if (null == status){
            setStatusOn(tv_switch, false);
            return;
        }

        JsonElement state = status.get("state");
        if (null == state){
            setStatusOn(tv_switch, false);
            return;
        }

        // Only the exact string "on" counts as on; "off" or any other value shows off.
        if ("on".equals(state.getAsString())){ // 设备已打开时
            setStatusOn(tv_switch, true);
        } else {
            setStatusOn(tv_switch, false);
        }

    }

    /**
     * Selected state drives both the look and the next command: initListener sends "off" when the
     * view is selected and "on" when it is not.
     */
    private void setStatusOn(TextView textView, boolean isOn){
        textView.setSelected(isOn);
        if(isOn){
            textView.setSelected(true);
            textView.setText("已打开");
            textView.setTextColor(CommonUtils.getColor(R.color.white));
        } else {
            textView.setSelected(false);
            textView.setText("已关闭");
            textView.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        }
    }

    /**
     * Builds a fresh DeviceStatusInfo for each tap holding only the device id and a single "state"
     * property; nothing is sent when controlCmdListener is null.
     */
    private void initListener(TextView textView, Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener){
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceStatusInfo statusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject deviceStatus = new JsonObject();

                statusInfo.setDeviceId(deviceId);
                statusInfo.setDeviceStatus(deviceStatus);

                // The click does not change the view itself; the text switches only when a later
                // bind reads a new status from the cache.
                if (textView.isSelected()){// 如果已打开时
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
    }
}
