/*
 * List adapter for choosing smart items. Each row shows a name, a subtitle and a check box bound
 * to the item's checked flag. The subtitle depends on the item's concrete type, and a row with no
 * subtitle hides that view.
 */
package com.dorvivo.modulesmart.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.Scene;
import com.fentezo.baselib.smart.ISmartBase;
import com.fentezo.baselib.smart.SmartSupportDevice;
import com.fentezo.uilibs.adapter.BaseQuickAdapter;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * 设备/情景模式/防区选择列表：名称、所在房间或“场景”、勾选状态
 */
public class DeviceChooseListAdapter extends BaseQuickAdapter<ISmartBase, BaseViewHolder> {

    public DeviceChooseListAdapter(Context context, int layoutId, List<ISmartBase> data) {
        super(context, layoutId, data);
    }

    @Override
    protected void refreshUi(BaseViewHolder holder, ISmartBase item, int position) {
        // Only SmartSupportDevice items supply a display name; any other item gets null.
        String name = null;
        if (item instanceof SmartSupportDevice) {
            name = ((SmartSupportDevice) item).getDisplayName();
        }
        holder.setText(R.id.tv_name, name);

        // 场景标“场景”，设备标所在房间；防区条目没有房间，不显示
        String sub = null;
        if (item instanceof Scene) {
            sub = "场景";
        } else if (item instanceof Device) {
            sub = ((Device) item).getRoomName();
        }
        TextView tvSub = holder.getView(R.id.tv_sub);
        // GONE rather than INVISIBLE, so the row closes up; an empty room name is treated the same
        // as no room.
        tvSub.setVisibility(TextUtils.isEmpty(sub) ? View.GONE : View.VISIBLE);
        tvSub.setText(sub);

        CheckBox cbCheck = holder.getView(R.id.cb_check);
        // The checked state comes from the item, so it is set again on every bind.
        cbCheck.setChecked(item.isChecked());
    }
}
