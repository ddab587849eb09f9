/*
 * Renders a result row for a dimmable light. It shows the device name and a command text that
 * DeviceCmdParser.parseAdjustLightCmdStatus builds from the result's status. A null device gives a
 * red name and an empty result line. A null or empty parse is shown through setTextNoValue. The
 * condition method does nothing.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * 调光灯的联动结果：开关、亮度、色温
 */
public class LinkageTypeResultTextAdjustLight extends LinkageBinder {

    public LinkageTypeResultTextAdjustLight(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult,
                                     LinkageConditionResultListAdapter.ChildCommonClickListener listener) {
        TextView tvName = (TextView) holder.get(R.id.tv_device_name);
        TextView tvResult = (TextView) holder.get(R.id.tv_linkage_result);
        Device device = linkageResult.getDevice();
        // 设备已删除：红字提示，不显示指令
        if (device == null) {
            setTextValue(tvName, "设备已被删除", 0xffff0000);
            // The result line is emptied because the view holder may come from a row that
            // displayed a command.
            tvResult.setText("");
            return;
        }
        setTextValue(tvName, device.getDeviceName(), Color.BLACK);
        // 解析不出指令时显示红色“未设置”
        String strStatus = parse(device, linkageResult.getDeviceStatus());
        // A parse that yields null or an empty string counts as unset.
        if (strStatus == null || strStatus.isEmpty()) {
            setTextNoValue(tvResult);
            return;
        }
        setTextValue(tvResult, strStatus);
    }

    /**
     * The parser receives only the status object, with null as its second argument. The device
     * argument goes unused.
     */
    private String parse(Device device, JsonObject status) {
        return DeviceCmdParser.parseAdjustLightCmdStatus(status, null);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition,
                                        LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
    }
}
