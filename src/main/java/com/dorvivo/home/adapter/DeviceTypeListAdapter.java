/*
 * Fills each cell of the add-device grid from a DeviceType, using only its icon resource id and
 * display name; the adapter keeps no state and sets no click handling.
 */
package com.dorvivo.home.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.home.beans.DeviceType;

import java.util.List;

/**
 * 添加设备界面右侧的设备网格：图标与名称
 */
public class DeviceTypeListAdapter extends BaseQuickAdapter<DeviceType, BaseViewHolder> {

    public DeviceTypeListAdapter(Context context, int layoutId, List<DeviceType> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, DeviceType item, int position) {
        ImageView ivIcon = holder.getView(R.id.iv_device_type_icon);
        // The value is passed straight to setImageResource, so every DeviceType must carry a valid
        // drawable id.
        ivIcon.setImageResource(item.getIconRes());
        holder.setText(R.id.tv_device_type_name, item.getName());
    }
}
