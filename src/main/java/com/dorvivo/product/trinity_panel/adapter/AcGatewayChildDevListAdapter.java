/*
 * Renders each child device with a checkbox set from isChecked, its name, its room (empty when
 * null), and its outdoor and indoor unit ids.
 */
package com.dorvivo.product.trinity_panel.adapter;

import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentezo.baselib.beans.Device;
import com.dorvivo.R;

/**
 * 空调网关下的分机，每行一个勾选框；勾选状态取自 Device.isChecked
 */
public class AcGatewayChildDevListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public AcGatewayChildDevListAdapter() {
        super(R.layout.app_list_item_ac_gw_child_check);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device device) {
        CheckBox checkBox = holder.getView(R.id.cb);
        // Only reflects isChecked. No listener is set here, so ticking the box does not write back
        // to the Device.
        checkBox.setChecked(device.isChecked());
        String roomName = device.getRoomName();
        holder.setText(R.id.tv_device_name, device.getDeviceName())
                .setText(R.id.tv_room_name, roomName == null ? "" : roomName)
                .setText(R.id.tv_address, "室外机:" + device.getAcGWOutId() + "  室内机:" + device.getAcGwId());
    }
}
