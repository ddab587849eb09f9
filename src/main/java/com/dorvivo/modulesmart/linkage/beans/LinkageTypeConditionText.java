/*
 * Binds a text-only sensor condition row: the device name and a state description, with no switch
 * and no click handling. A missing device shows a red "device deleted" name and clears the
 * condition text. A missing status or "state" member writes {"state":"on"} into the condition. The
 * description depends on product type: IAS Zone gives per-attribute text, and Door Lock gives a
 * fixed open-door string whatever the state. Unlisted types give "(触发)", and a null type gives
 * "触发" without brackets.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.baselib.utils.CommonUtils;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * 文本显示的传感器联动条件
 */
public class LinkageTypeConditionText extends LinkageBinder {
    public LinkageTypeConditionText(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, final LinkageCondition linkageCondition, final LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_device_name = (TextView) holder.get(R.id.tv_device_name);
        TextView tv_condition = (TextView) holder.get(R.id.tv_linkage_condition);

        Device device = linkageCondition.getDevice();
        // Returning before the status is read leaves a deleted device's condition status
        // unchanged.
        if (device == null) {
            setTextValue(tv_device_name, "设备已被删除", 0xffff0000);
            tv_condition.setText("");
            return;
        }
        // Black resets a recycled view that may still be red from a deleted-device row.
        setTextValue(tv_device_name, device.getDeviceName(), 0xff000000);
        tv_device_name.setText(device.getDeviceName());

        JsonObject jsonObject = linkageCondition.getDeviceStatus();
        if (jsonObject == null) {
            defaultConditionUI(linkageCondition, device, tv_condition);
        } else {
            JsonElement jsonElement = jsonObject.get("state");
            if (jsonElement == null) {
                defaultConditionUI(linkageCondition, device, tv_condition);
            } else {
                // Only the exact string "on" counts as on.
                boolean isOn = "on".equals(jsonElement.getAsString());//是否开
                setTextValue(tv_condition, getConditionDesc(device.getProductType(), device.getDeviceAttr(), isOn), CommonUtils.getColor(R.color.app_themeColor));
            }
        }
    }

    /**
     * The default is written into the model, so later binds find "state" and show the same text.
     */
    private void defaultConditionUI(LinkageCondition linkageCondition, Device device, TextView tv_condition) {
        JsonObject jsonObject;
        //如果状态为空，默认打开触发
        jsonObject = new JsonObject();
        jsonObject.addProperty("state", "on");
        linkageCondition.setDeviceStatus(jsonObject);
        setTextValue(tv_condition, getConditionDesc(device.getProductType(), device.getDeviceAttr(), true), CommonUtils.getColor(R.color.app_themeColor));
    }

    /**
     * A null productType returns "触发" without brackets, while unlisted types return "(触发)", so the
     * two cases look different on screen. Door Lock ignores isOn.
     */
    private String getConditionDesc(String productType, String deviceAttr, boolean isOn) {
        if (productType == null) {
            return "触发";
        }

        int iProductType = -1;
        switch (productType) {
            case "IAS Zone":
                iProductType = 0;
                break;
            case "Door Lock":
                iProductType = 1;
                break;
        }
        switch (iProductType) {
            case 0://IAS Zone，显示对应传感器状态
                return getSensorDesc(deviceAttr, isOn);
            case 1://门锁
                return CommonUtils.getString(R.string.smart_linkage_condition_open_door);
            case -1://无此模块类型
            default:
                return "(" + "触发" + ")";
        }
    }

    /**
     * A null deviceAttr falls back like an unlisted one. This mapping duplicates the one in the
     * switch binder, so keep both in step when adding attributes.
     */
    private String getSensorDesc(String deviceAttr, boolean isOn) {
        // Examples: "GasS" gives "(泄漏)" when on and "(正常)" when off. An unlisted attribute gives
        // "(报警)" when on.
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
     * This binder fills only condition rows.
     */
    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, final LinkageResult linkageResult, final LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

}
