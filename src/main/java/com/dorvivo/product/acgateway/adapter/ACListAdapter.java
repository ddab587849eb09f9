/*
 * Binds each Device to a list row showing its name, its room name, and its outdoor and indoor unit
 * ids behind the Chinese labels 室外分机 and 室内分机.
 */
package com.dorvivo.product.acgateway.adapter;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

public class ACListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACListAdapter(Context context, int layoutId, List<Device> data) {
        super (context, layoutId, data);

    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device device, int position) {
        holder.setText (R.id.tv_device_name, device.getDeviceName ());
        String roomName = device.getRoomName ();
        TextView tvRoomName = (TextView) holder.getView (R.id.tv_room_name);
        // A null room name is written as an empty string, so a recycled row never keeps another
        // device's room.
        if (roomName != null) {
            tvRoomName.setText (roomName);
        } else {
            tvRoomName.setText ("");
        }
        // The ids are appended straight after the label with no formatting.
        holder.setText (R.id.tv_out_address, "室外分机:" + device.getAcGWOutId ());
        holder.setText (R.id.tv_in_address, "室内分机:" + device.getAcGwId ());
    }


}
