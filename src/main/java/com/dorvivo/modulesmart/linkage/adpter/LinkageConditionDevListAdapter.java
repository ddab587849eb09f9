/*
 * Fills one row per Device: the name, the room name and the checkbox. The checkbox is set from the
 * device's checked flag on every bind, so a change that is not written back to the Device is lost
 * when the row is rebound.
 */
package com.dorvivo.modulesmart.linkage.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 联动条件设备选择列表：名称、所在房间、勾选状态
 */
public class LinkageConditionDevListAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public LinkageConditionDevListAdapter(Context context, int layoutId, List<Device> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, Device device, int position) {
        holder.setText(R.id.tv_device_name, device.getDeviceName());
        String roomName = device.getRoomName();
        // A null or empty room name both show 其他, because TextUtils.isEmpty treats them the same.
        holder.setText(R.id.tv_room_name, TextUtils.isEmpty(roomName) ? "其他" : roomName);
        CheckBox cbCheck = holder.getView(R.id.cb_check);
        cbCheck.setChecked(device.isChecked());
    }
}
