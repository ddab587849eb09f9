/*
 * Binds an on/off sensor condition row: the device name, a text describing the trigger state, and
 * a switch image whose selected state follows "state" in the condition's status JSON. When the
 * status or its "state" member is missing, binding writes {"state":"on"} into the condition
 * itself, so a bind can change the model. The text depends on the product type and, for IAS Zone
 * devices, on the device attribute. Tapping the switch passes the condition and its current status
 * to the listener's onConditionSwitch. Flipping the state is left to the listener.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * 开关控制传感器
 */
public class LinkageTypeConditionSwitch extends LinkageBinder {
    public LinkageTypeConditionSwitch(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, final LinkageCondition linkageCondition, final LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_device_name = (TextView) holder.get(R.id.tv_device_name);
        final Device device = linkageCondition.getDevice();
        tv_device_name.setText(device.getDeviceName());

        TextView tv_condition = (TextView) holder.get(R.id.tv_linkage_condition);
        ImageView iv_switch = (ImageView) holder.get(R.id.iv_switch);
        // getDeviceStatus runs at tap time, so the listener gets the status as it is then,
        // including any default written during binding.
        iv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonClickListener != null) {
                    commonClickListener.onConditionSwitch(linkageCondition, linkageCondition.getDeviceStatus());
                }
            }
        });
        JsonObject jsonObject = linkageCondition.getDeviceStatus();
        if (jsonObject == null) {
            defaultConditionUI(linkageCondition, device, tv_condition, iv_switch);
        } else {
            JsonElement jsonElement = jsonObject.get("state");
            if (jsonElement == null) {
                defaultConditionUI(linkageCondition, device, tv_condition, iv_switch);
            } else {
                // Only the exact string "on" counts as on. "off", "ON" and anything else count as
                // off.
                boolean isOn = "on".equals(jsonElement.getAsString());//是否开
                tv_condition.setText(getConditionDesc(device.getProductType(), device.getDeviceAttr(), isOn));
                iv_switch.setSelected(isOn);
            }
        }
    }

    /**
     * Writing into the condition means later reads, such as the switch listener, see "on". The
     * next bind then takes the "state" branch and shows the same text.
     */
    private void defaultConditionUI(LinkageCondition linkageCondition, Device device, TextView tv_condition, ImageView iv_switch) {
        JsonObject jsonObject;
        //如果状态为空，默认打开触发
        jsonObject = new JsonObject();
        jsonObject.addProperty("state", "on");
        linkageCondition.setDeviceStatus(jsonObject);
        tv_condition.setText(getConditionDesc(device.getProductType(), device.getDeviceAttr(), true));
        iv_switch.setSelected(true);
    }

    /**
     * A null or unlisted product type gives "(触发)". "IAS Zone" gets sensor-specific text. "Zigbee
     * IO_I" and "On/Off Light" share the simple trigger text. The string is first mapped to an
     * int, and the int switch chooses the text.
     */
    private String getConditionDesc(String productType, String deviceAttr, boolean isOn) {
        if (productType == null) {
            return "(" + "触发" + ")";
        }

        int iProductType = -1;
        switch (productType) {
            case "IAS Zone":
                iProductType = 0;
                break;
            case "Zigbee IO_I":
                iProductType = 1;
                break;
            case "On/Off Light":
                iProductType = 2;
                break;
        }
        switch (iProductType) {
            case 0://IAS Zone，显示对应传感器状态
                return getSensorDesc(deviceAttr, isOn);
            case 1://Zigbee IO_I
            case 2://On/Off Light
                return getDIDesc(isOn);
            case -1://无此模块类型
            default:
                return "(" + "触发" + ")";
        }
    }

    /**
     * Null and unlisted attributes fall back to the alarm/normal pair.
     */
    private String getSensorDesc(String deviceAttr, boolean isOn) {
        // The null check matters because a switch on a null string throws. Examples: "ContactS"
        // with isOn false gives "(关闭)", and "DangerBtn" with isOn true gives "(紧急)".
        int iDeviceAttr = -1;
        switch (deviceAttr == null ? "" : deviceAttr) {
            case "CurtainS":
                iDeviceAttr = 0;
                break;
            case "GasS":
                iDeviceAttr = 1;
                break;
            case "SmokeS":
                iDeviceAttr = 2;
                break;
            case "ImmersionS":
                iDeviceAttr = 3;
                break;
            case "ContactS":
                iDeviceAttr = 4;
                break;
            case "DangerBtn":
                iDeviceAttr = 5;
                break;
        }
        switch (iDeviceAttr) {
            case 0://幕帘探测器
                return isOn ? ("(" + "有人" + ")") : ("(" + "无人" + ")");
            case 1://燃气探头
                return isOn ? ("(" + "泄漏" + ")") : ("(" + "正常" + ")");
            case 2://烟雾探头
                return isOn ? ("(" + "超标" + ")") : ("(" + "正常" + ")");
            case 3://水浸探头
                return isOn ? ("(" + "浸水" + ")") : ("(" + "正常" + ")");
            case 4://门磁
                return isOn ? ("(" + "打开" + ")") : ("(" + "关闭" + ")");
            case 5://SOS
                return isOn ? ("(" + "紧急" + ")") : ("(" + "正常" + ")");
            case -1://无此module
            default:
                return "(" + (isOn ? "报警" : "正常") + ")";
        }
    }

    /**
     * Off returns an empty string, so the row shows no text while the switch image still shows
     * off.
     */
    private String getDIDesc(boolean isOn) {
        return isOn ? ("(" + "触发" + ")") : "";
    }

    /**
     * This binder fills only condition rows.
     */
    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, final LinkageResult linkageResult, final LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

}
