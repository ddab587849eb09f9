/*
 * Binds a door lock condition row: the device name, plus "离家" when the status state is "out" and
 * "开门" otherwise. A missing device shows the red "device deleted" name and clears the condition
 * text. A missing status or "state" member writes {"state":"on"} into the condition, which shows
 * "开门". The condition view gets a click listener that does nothing.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.view.View;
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
 * 门锁联动条件：开门或离家
 */
public class LinkageTypeConditionTextLock extends LinkageBinder {
    public LinkageTypeConditionTextLock(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, final LinkageCondition linkageCondition, final LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
        TextView tv_device_name = (TextView) holder.get(R.id.tv_device_name);
        TextView tv_condition = (TextView) holder.get(R.id.tv_linkage_condition);
        // The empty listener replaces any listener left on a recycled view. Setting it also makes
        // the view clickable.
        tv_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        Device device = linkageCondition.getDevice();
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

            defaultConditionUI(linkageCondition, tv_condition);
        } else {
            JsonElement jsonElement = jsonObject.get("state");
            if (jsonElement == null) {
                defaultConditionUI(linkageCondition,  tv_condition);
            } else {
                // This branch runs only when "state" exists, so the lookup inside getConditionDesc
                // finds a member.
                setTextValue(tv_condition, getConditionDesc(linkageCondition), CommonUtils.getColor(R.color.app_themeColor));
            }
        }
    }

    private void defaultConditionUI(LinkageCondition linkageCondition, TextView tv_condition) {
        JsonObject jsonObject;
        //如果状态为空，默认开门触发
        jsonObject = new JsonObject();
        jsonObject.addProperty("state", "on");
        linkageCondition.setDeviceStatus(jsonObject);
        setTextValue(tv_condition, getConditionDesc(linkageCondition), CommonUtils.getColor(R.color.app_themeColor));
    }

    /**
     * A null condition gives "开门". Otherwise the status must hold a "state" member, which both
     * callers guarantee. Exactly "out" gives "离家". Any other value, such as "on", gives "开门".
     */
    private String getConditionDesc(LinkageCondition condition) {
        if (condition == null) {
            return "开门";
        }
        boolean isOut = "out".equals(condition.getDeviceStatus().get("state").getAsString());
        return isOut ? "离家" : "开门";
    }

    /**
     * This binder fills only result rows, so condition binding does nothing.
     */
    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, final LinkageResult linkageResult, final LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

}
