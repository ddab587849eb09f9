/*
 * Binds a security sensor row from the status cached for the device in DeviceStatusCache. The
 * "state" key decides online versus offline: offline shows a cover and the offline text and hides
 * the sensor text. Online rows read the "status" key and pass it with the device attribute to
 * setActiveStatus, which picks a label and color for that sensor kind.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

public class SecuritySensorLayoutBinder extends HomeDeviceLayoutBinder {

    public SecuritySensorLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {

        TextView tv_cover = (TextView) viewHolder.getView(R.id.tv_cover);
        TextView tv_offlineStatus = (TextView) viewHolder.getView(R.id.tv_offline_status);
        String deviceAttr = device.getDeviceAttr();
        TextView statusTextView = (TextView) viewHolder.getView(R.id.tv_sensor_status);

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        DeviceStatusInfo statusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());
        // For each of the three missing-data cases the sensor text is shown empty and the cover
        // hidden, while tv_offlineStatus is left as it was.
        if (statusInfo == null){ // 设备未上报状态时
            statusTextView.setText("");
            statusTextView.setVisibility(View.VISIBLE);
            tv_cover.setVisibility(View.GONE);
            return;
        }

        JsonObject deviceStatus = statusInfo.getDeviceStatus();
        if (deviceStatus == null){
            statusTextView.setText("");
            statusTextView.setVisibility(View.VISIBLE);
            tv_cover.setVisibility(View.GONE);
            return;
        }

        JsonElement stateOnlineJson = deviceStatus.get("state");
        if (stateOnlineJson == null){
            statusTextView.setText("");
            statusTextView.setVisibility(View.VISIBLE);
            tv_cover.setVisibility(View.GONE);
            return;
        }
        // 安防设备判断是否在线
        String stateOnline = stateOnlineJson.getAsString();
        // Only the exact string "offline" counts as offline; any other "state" value is treated as
        // online.
        if ("offline".equals(stateOnline)){
            tv_cover.setVisibility(View.VISIBLE);
            tv_offlineStatus.setVisibility(View.VISIBLE);
            statusTextView.setVisibility(View.GONE);
        } else {
            tv_cover.setVisibility(View.GONE);
            tv_offlineStatus.setVisibility(View.GONE);
            statusTextView.setVisibility(View.VISIBLE);

            // A missing "status" key blanks the text but leaves the color it already had.
            JsonElement jsonStatus = deviceStatus.get("status");
            if (jsonStatus == null){
                statusTextView.setText("");

            } else {
                String status = jsonStatus.getAsString();
                setActiveStatus(statusTextView,deviceAttr, status);
            }

        }

    }

    /**
     * The attribute chooses the pair of labels; "on" always shows the alarm label in red and "off"
     * the normal label in black. For example, "GasS" with "on" gives red text, and "ContactS" with
     * "off" gives black text. Any other status value blanks the text and keeps the previous color.
     */
    private void setActiveStatus(TextView statusTextView, String deviceAttr, String status){
        if ("CurtainS".equals(deviceAttr)){// 人体传感器
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("有人");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("无人");
            } else {
                statusTextView.setText("");
            }

        } else if ("GasS".equals(deviceAttr)){// 燃气传感器
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("泄漏");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("正常");
            } else {
                statusTextView.setText("");
            }

        } else if ("SmokeS".equals(deviceAttr)){// 烟雾传感器
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("超标");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("正常");
            } else {
                statusTextView.setText("");
            }

        } else if ("ImmersionS".equals(deviceAttr)){// 水浸传感器
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("浸水");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("正常");
            } else {
                statusTextView.setText("");
            }

        } else if ("ContactS".equals(deviceAttr)){// 门窗磁
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("打开");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("关闭");
            } else {
                statusTextView.setText("");
            }

        } else if ("DangerBtn".equals(deviceAttr)){// sos按钮
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("紧急");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("正常");
            } else {
                statusTextView.setText("");
            }

        } else {// 其它安防设备
            if ("on".equals(status)){
                statusTextView.setTextColor(Color.RED);
                statusTextView.setText("报警");
            } else if ("off".equals(status)){
                statusTextView.setTextColor(Color.BLACK);
                statusTextView.setText("正常");
            } else {
                statusTextView.setText("");
            }
        }



    }
}
