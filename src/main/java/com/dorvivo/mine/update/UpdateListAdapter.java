/*
 * Binds one upgrade row: the device image, a status text chosen from the bean's state code, the
 * checkbox, and a nested list of the row's devices.
 */
package com.dorvivo.mine.update;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;

import java.util.List;

public class UpdateListAdapter extends BaseQuickAdapter<UpdateListBean, BaseViewHolder> {
    public UpdateListAdapter() {
        super(R.layout.app_list_item_update);
    }

    @Override
    protected void convert(BaseViewHolder holder, UpdateListBean updateListBean) {
        TextView tvState = (TextView) holder.getView(R.id.tvState);
        RecyclerView rvDevices = (RecyclerView) holder.getView(R.id.recycler);
        holder.setImageResource(R.id.ivDevice, updateListBean.getResId());
        CheckBox cb = (CheckBox) holder.getView(R.id.cb);
        // The checked state comes from the bean on every bind, so a recycled view never keeps
        // another row's tick.
        cb.setChecked(updateListBean.isChecked());
        // Only states 1 and 5 show the waiting text and a visible checkbox, so only waiting rows
        // can be picked for cancelling; 2, 3 and any other code hide it.
        if (updateListBean.getState() == 1 || updateListBean.getState() == 5) {
            tvState.setText("等待升级中...");
            cb.setVisibility(View.VISIBLE);
        } else if (updateListBean.getState() == 2) {
            tvState.setText("正在升级中...");
            cb.setVisibility(View.GONE);
        } else if (updateListBean.getState() == 3) {
            tvState.setText("已取消升级...");
            cb.setVisibility(View.GONE);
        } else {
            tvState.setText("升级出现问题，请重试...");
            cb.setVisibility(View.GONE);
        }
        List<Device> devices = updateListBean.getDevices();
        // A new inner adapter is made on every bind and given this row's device list.
        UpdateListItemAdapter itemAdapter = new UpdateListItemAdapter();
        rvDevices.setAdapter(itemAdapter);
        itemAdapter.setNewInstance(devices);
    }
}
