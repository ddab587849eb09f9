/*
 * Binds one row of the device sort list from a Device: the icon comes from ProductIconHelper based
 * on the whole device, the device name is shown as stored, and the room label falls back to a
 * fixed string. Drag handling is not done here; the adapter only fills the row views.
 */
package com.dorvivo.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.utils.ProductIconHelper;
import com.dorvivo.R;

import java.util.List;

/**
 * 设备排序列表：图标、名称、房间，右侧拖动手柄（iv_drag）
 */
public class DeviceSortListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public DeviceSortListAdapter(Context context, int layoutId, List<Device> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device item, int position) {
        ImageView ivIcon = holder.getView(R.id.iv_device_icon);
        ivIcon.setImageResource(ProductIconHelper.getZigBeeDeviceIconRes(item));
        holder.setText(R.id.tv_device_name, item.getDeviceName());
        String roomName = item.getRoomName();
        // A null or empty room name shows the app_default_room string instead of a blank label.
        holder.setText(R.id.tv_room_name, TextUtils.isEmpty(roomName) ? mContext.getString(R.string.app_default_room) : roomName);
    }
}
