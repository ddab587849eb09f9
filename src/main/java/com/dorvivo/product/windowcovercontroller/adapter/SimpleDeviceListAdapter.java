/*
 * Binds each Device to a row showing its name and its room, with the room left blank when the
 * device has none.
 */
package com.dorvivo.product.windowcovercontroller.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

/**
 * 设备名称列表，名称后附所在房间
 */
public class SimpleDeviceListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public SimpleDeviceListAdapter(Context context, int layoutId, List<Device> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, int position) {
        holder.setText(R.id.tv_device_name, item.getDeviceName());
        // Null and empty room names both become the empty string before reaching setText.
        holder.setText(R.id.tv_room_name, TextUtils.isEmpty(item.getRoomName()) ? "" : item.getRoomName());
    }
}
