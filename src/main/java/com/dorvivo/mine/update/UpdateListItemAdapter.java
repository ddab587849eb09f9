/*
 * Binds one device of an upgrade row, showing its room name and its device name.
 */
package com.dorvivo.mine.update;

import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;

public class UpdateListItemAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {
    public UpdateListItemAdapter() {
        super(R.layout.app_item_item_update_recycler);
    }

    @Override
    protected void convert(BaseViewHolder holder, Device device) {
        TextView tvName = (TextView) holder.getView(R.id.tvName);
        TextView tvRoom = (TextView) holder.getView(R.id.tvRoom);
        // A null or empty room or name clears the view's text so a recycled row shows nothing stale.
        if (!TextUtils.isEmpty(device.getRoomName())) {
            tvRoom.setText(device.getRoomName());
        } else {
            tvRoom.setText("");
        }
        // The name is handled separately from the room, so a device can show one without the
        // other.
        if (!TextUtils.isEmpty(device.getDeviceName())) {
            tvName.setText(device.getDeviceName());
        } else {
            tvName.setText("");
        }
    }
}
