/*
 * Binds each piece of security equipment to a camera row. The equipment's position text is shown
 * as the camera name, with blank used when it is empty, and `machineSn` is shown as the serial.
 */
package com.dorvivo.smart_community.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.ZN_SecurityEquipment;

public class MonitorAdapter extends BaseQuickAdapter<ZN_SecurityEquipment, BaseViewHolder> {

    public MonitorAdapter() {
        super(R.layout.dorvivo_list_item_monitor);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZN_SecurityEquipment item) {
        TextView tvCameraName = helper.getView(R.id.tvCameraName);
        TextView tvCameraSN = helper.getView(R.id.tvCameraSN);
        TextView tvCameraState = helper.getView(R.id.tvCameraState);

        tvCameraName.setText(TextUtils.isEmpty(item.position) ? "" : item.position);
        // `machineSn` is passed to `setText` exactly as stored, without the empty-string fallback
        // used for the name.
        tvCameraSN.setText(item.machineSn);
    }
}
