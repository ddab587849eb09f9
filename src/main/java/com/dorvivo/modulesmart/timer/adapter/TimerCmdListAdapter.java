/*
 * Shows the command rows of a timer and picks each row's layout from a shared registry: scene
 * commands get the scene layout, and device commands get a layout chosen by the device's product
 * type, attribute and model. The view type from getItemViewType is looked up again in
 * onCreateViewHolder and onBindViewHolder to get the LayoutBinder that inflates and fills the row.
 * Row, delete-icon and delay taps go to an ISmartListClickListener with the position read at tap
 * time.
 */
package com.dorvivo.modulesmart.timer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.TimerInstruct;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.scene.common.ISmartListClickListener;
import com.dorvivo.modulesmart.scene.common.LayoutBinder;
import com.dorvivo.modulesmart.scene.common.LayoutItemRegister;

import java.util.List;

/**
 * 定时指令列表：场景指令（deviceType 1）用场景行，设备指令按设备的产品类型、属性和型号取行布局
 */
public class TimerCmdListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<TimerInstruct> mData;
    /**
     * May stay null; each click handler checks it before forwarding.
     */
    private ISmartListClickListener listClickListener;

    public TimerCmdListAdapter(Context context, List<TimerInstruct> data) {
        this.context = context;
        mData = data;
    }

    public void setListClickListener(ISmartListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The returned view type must map back to a LayoutBinder in the registry, since
        // onCreateViewHolder and onBindViewHolder both fetch the binder by this value.
        TimerInstruct instruct = mData.get(position);
        if (instruct.getDeviceType() == 1) {
            return LayoutItemRegister.getInstance().getSceneViewType();
        }
        // 设备已删除时按开关行显示（名称显示为“设备已被删除”）
        Device device = instruct.getDevice();
        if (device == null) {
            // With no device, all three registry keys are passed as null.
            return LayoutItemRegister.getInstance().getDeviceViewType(null, null, null);
        }
        return LayoutItemRegister.getInstance().getDeviceViewType(
                device.getProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutBinder layoutBinder = LayoutItemRegister.getInstance().getLayoutBinder(viewType);
        View itemView = LayoutInflater.from(context).inflate(layoutBinder.getLayoutId(), parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        TimerInstruct instruct = mData.get(position);
        // 延时以毫秒保存，显示为秒
        TextView tvDelayTime = holder.getView(R.id.tv_delay_time);
        if (tvDelayTime != null) {
            // Integer division drops the remainder: 5500 ms shows as 5 plus the seconds unit.
            // Layouts without tv_delay_time skip both this text and the delay click handler.
            tvDelayTime.setText(instruct.getDelay() / 1000 + context.getString(R.string.unit_sec));
        }

        // Stays null for a device command whose device is null; the binder receives that null.
        String name = null;
        if (instruct.getDeviceType() == 1) {
            name = instruct.getSceneName();
        } else {
            Device device = instruct.getDevice();
            if (device != null) {
                name = device.getDeviceName();
            }
        }
        // Uses the holder's own view type, which is the value getItemViewType returned for this
        // row.
        LayoutBinder layoutBinder = LayoutItemRegister.getInstance().getLayoutBinder(holder.getItemViewType());
        layoutBinder.bindViewHolder(context, holder, name, instruct.getDeviceStatus(), listClickListener);

        // 行点击：编辑设备指令的状态；位置在点击时读取
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition can be stale or RecyclerView.NO_POSITION (-1) after the list
                // changes; checkPositionValid drops such taps so no out-of-range index reaches the
                // listener.
                int position = holder.getAdapterPosition();
                if (listClickListener != null && checkPositionValid(position)) {
                    // The listener gets the whole list with the index, so it can read or change
                    // the entry itself.
                    listClickListener.onTimerItemClick(mData, position);
                }
            }
        });

        ImageView ivDel = holder.getView(R.id.iv_del);
        if (ivDel != null) {
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (listClickListener != null && checkPositionValid(position)) {
                        listClickListener.onDelClick(mData, position);
                    }
                }
            });
        }

        if (tvDelayTime != null) {
            tvDelayTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (listClickListener != null && checkPositionValid(position)) {
                        // Delay taps pass only the position, not the list.
                        listClickListener.onDelayClick(position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData != null ? mData.size() : 0;
    }

    private boolean checkPositionValid(int position) {
        return mData != null && position >= 0 && position < mData.size();
    }
}
