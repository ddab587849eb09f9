/*
 * Renders an on/off device row: a name, a selectable switch image reflecting the status "state"
 * member, and an optional delay label. Tapping the switch hands the status, the inverted selection
 * and the holder's current adapter position to the listener, which performs the actual change.
 */
package com.dorvivo.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

public class LayoutCmdTypeSwitch extends LayoutBinder {

    public LayoutCmdTypeSwitch(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String name, final JsonObject status, final ISmartListClickListener clickListener) {
        TextView tvName = holder.getView(R.id.tv_device_name);
        final ImageView ivSwitch = holder.getView(R.id.iv_switch);
        // Installed before the null-name check, so the listener stays attached even while the
        // switch is hidden; the position is read at click time rather than captured at bind time.
        ivSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onSwitch(status,!ivSwitch.isSelected(), holder.getAdapterPosition());
                }
            }
        });
        TextView tvDelay = holder.getView(R.id.tv_delay_time);
        // The delay label is null-checked wherever it is used, and it is made visible first
        // because a recycled holder may still carry GONE from a deleted-device row.
        if (tvDelay != null) {
            tvDelay.setVisibility(View.VISIBLE);
        }
        if (name == null) {
            setTextValue(tvName, "设备已被删除", Color.RED);
            ivSwitch.setVisibility(View.GONE);
            if (tvDelay != null) {
                tvDelay.setVisibility(View.GONE);
            }
        } else {
            setTextValue(tvName, name, Color.BLACK);
            ivSwitch.setVisibility(View.VISIBLE);
            // A missing status or "state" member counts as "off"; only the exact string "on"
            // selects the image.
            String switchStatus = getJsonMemberStr(status, "state", "off");
            ivSwitch.setSelected("on".equals(switchStatus));
        }
    }
}
