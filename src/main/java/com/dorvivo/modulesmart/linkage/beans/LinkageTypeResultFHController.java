/*
 * Binds a floor-heating result row: the device name in black and a status text that
 * DeviceCmdParser.parseFloorHeatingCmdStatus builds from the result's status JSON. A null from the
 * parser shows the red "not set" label. Condition binding does nothing.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

public class LinkageTypeResultFHController extends LinkageBinder {

    public LinkageTypeResultFHController(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    /**
     * 地暖的联动结果，呈现效果
     */
    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, LinkageResult linkageResult, LinkageConditionResultListAdapter.ChildCommonClickListener listener) {
        TextView tv_device_name = (TextView) holder.get(R.id.tv_device_name);
        TextView tv_result = (TextView) holder.get(R.id.tv_linkage_result);

        // Black is set explicitly so the name never keeps a colour left on a recycled view.
        setTextValue(tv_device_name, linkageResult.getDevice().getDeviceName(), Color.BLACK);
        setLinkageStatus(context, tv_result, linkageResult.getDeviceStatus());
    }

    private void setLinkageStatus(Context context, TextView linkage_status_FH, JsonObject jsonObject) {
        // The parser decides what to do with a null status, and the second argument is passed as
        // null. Here only a null return is treated as missing.
        String strStatus = DeviceCmdParser.parseFloorHeatingCmdStatus(jsonObject, null);

        if (strStatus == null) {
            setTextNoValue(linkage_status_FH);
            return;
        }
        setTextValue(linkage_status_FH, strStatus);
    }

    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition, LinkageConditionResultListAdapter.ChildCommonClickListener listener) {

    }

}
