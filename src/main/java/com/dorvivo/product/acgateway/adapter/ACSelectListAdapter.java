/*
 * Binds Devices to selectable rows. The checkbox reflects each Device's checked flag, and the
 * name, room name and outdoor and indoor ids are shown with Chinese labels.
 */
package com.dorvivo.product.acgateway.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

public class ACSelectListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACSelectListAdapter(int layoutResId, @Nullable List<Device> data) {
        super (layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device device) {
        CheckBox checkBox = (CheckBox) helper.getView (R.id.cb_device);
        // The checkbox state comes only from the Device at bind time; no listener is set here, so
        // the row shows whatever isChecked returns when it is bound.
        checkBox.setChecked (device.isChecked ());
        helper.setText (R.id.tv_device_name, device.getDeviceName ());
        String roomName = device.getRoomName ();
        TextView tvRoomName = (TextView) helper.getView (R.id.tv_room_name);
         // A null room name is written as an empty string so a recycled row clears its old text.
         if (roomName != null) {
            tvRoomName.setText (roomName);
        } else {
            tvRoomName.setText ("");
        }
        // The second setText is chained because setText returns the holder.
        helper.setText (R.id.tv_out_address, "室外分机:" + device.getAcGWOutId ())
                .setText (R.id.tv_in_address, "室内分机:" + device.getAcGwId ());
    }
}
