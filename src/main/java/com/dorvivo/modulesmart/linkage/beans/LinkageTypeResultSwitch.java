/*
 * Renders a switch-type linkage result row: the device name, plus an on/off image whose selected
 * state comes from the "state" member of the result's device status. A null device means the
 * device was deleted, so the name turns red and the switch is hidden. A tap on the switch does not
 * change the view itself. It passes the opposite of the switch's current state, together with the
 * status object, to the listener. The condition method is empty because this binder only renders
 * results.
 */
package com.dorvivo.modulesmart.linkage.beans;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.linkage.adpter.LinkageConditionResultListAdapter;

/**
 * 开关类联动结果：设备名称和开关（选中为开）
 */
public class LinkageTypeResultSwitch extends LinkageBinder {

    public LinkageTypeResultSwitch(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindResultViewHolder(Context context, BaseViewHolder holder, final LinkageResult linkageResult,
                                     final LinkageConditionResultListAdapter.ChildCommonClickListener listener) {
        TextView tvName = (TextView) holder.get(R.id.tv_device_name);
        final ImageView ivSwitch = (ImageView) holder.get(R.id.iv_switch);
        Device device = linkageResult.getDevice();
        // 设备已删除：红字提示，不显示开关
        if (device == null) {
            setTextValue(tvName, "设备已被删除", 0xffff0000);
            ivSwitch.setVisibility(View.GONE);
            return;
        }
        setTextValue(tvName, device.getDeviceName(), Color.BLACK);
        // Visibility is restored here because a recycled row may have been hidden by the
        // deleted-device branch.
        ivSwitch.setVisibility(View.VISIBLE);
        // 没有状态或没有 "state" 时按关显示
        JsonObject status = linkageResult.getDeviceStatus();
        // Only the exact string "on" selects the switch. Any other value, such as "ON" or "1",
        // shows it as off.
        ivSwitch.setSelected("on".equals(getJsonMemberStr(status, "state", "off")));
        // 点击时请求与当前相反的状态，状态在点击时读取
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The new value is computed at click time, as the inverse of isSelected. The
                    // image is not toggled here, so it changes only when the row is bound again
                    // with the updated status.
                    listener.onResultSwitch(linkageResult, !ivSwitch.isSelected(), linkageResult.getDeviceStatus());
                }
            }
        });
    }

    /**
     * Left empty because this binder is registered for results only.
     */
    @Override
    public void bindConditionViewHolder(Context context, BaseViewHolder holder, LinkageCondition linkageCondition,
                                        LinkageConditionResultListAdapter.ChildCommonClickListener commonClickListener) {
    }
}
