/*
 * Binds each Zone to one list row: its name, an info line built from its delay and the number of
 * its sensors, and a switch image whose selected state shows whether the zone is armed.
 */
package com.dorvivo.modulesmart.zone.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Zone;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 防区列表：名称、延时和传感器数、布防开关
 */
public class ZoneListAdapter extends BaseQuickAdapter<Zone, BaseViewHolder> {

    public ZoneListAdapter(Context context, int layoutId, List<Zone> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Zone zone, int position) {
        holder.setText(R.id.tv_zone_name, zone.getZoneName());
        // A missing sensor list counts as zero sensors instead of failing.
        int sensorCount = zone.getZoneSensorList() == null ? 0 : zone.getZoneSensorList().size();
        // The smart_zone_info format receives the delay first and the sensor count second.
        holder.setText(R.id.tv_zone_info, mContext.getString(R.string.smart_zone_info, zone.getDelay(), sensorCount));
        ImageView ivSwitch = holder.getView(R.id.iv_zone_switch);
        ivSwitch.setSelected(zone.isOnDefence());
    }
}
