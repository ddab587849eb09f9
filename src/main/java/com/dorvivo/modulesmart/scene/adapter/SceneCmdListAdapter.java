/*
 * Shows the instructions of one scene as a list, one row per instruction, with a layout picked per
 * row from the LayoutItemRegister singleton. getItemViewType asks the register for a zone or
 * device view type, onCreateViewHolder inflates the layout of the binder registered for that type,
 * and onBindViewHolder fills the shared delay text and name before passing the row to that same
 * binder. Row, delete and delay taps are all reported to one ISmartListClickListener.
 */
package com.dorvivo.modulesmart.scene.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.SceneInstruct;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.modulesmart.R;
import com.dorvivo.modulesmart.scene.common.ISmartListClickListener;
import com.dorvivo.modulesmart.scene.common.LayoutBinder;
import com.dorvivo.modulesmart.scene.common.LayoutItemRegister;

import java.util.List;

public class SceneCmdListAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private Context context;
    private List<SceneInstruct> mData;
    private ISmartListClickListener listClickListener;

    public void setListClickListener(ISmartListClickListener listClickListener) {
        this.listClickListener = listClickListener;
    }

    public SceneCmdListAdapter(Context context, List<SceneInstruct> data) {
        this.context = context;
        mData = data;
    }

    /**
     * The type returned here comes back as viewType in onCreateViewHolder and through
     * holder.getItemViewType() in onBindViewHolder, so both resolve the same LayoutBinder.
     */
    @Override
    public int getItemViewType(int position) {
        SceneInstruct sceneInstruct = mData.get(position);
        // device type 2 is a zone
        if(sceneInstruct.getDeviceType() == 2)
            return LayoutItemRegister.getInstance().getZoneViewType();

        // An instruction without a device still gets a device view type, asked for with all three
        // keys null.
        Device device = sceneInstruct.getDevice();
        if (device == null)
            return LayoutItemRegister.getInstance().getDeviceViewType(null,null,null);

        return LayoutItemRegister.getInstance().getDeviceViewType(
                device.getDeviceProductType(), device.getDeviceAttr(), device.getDeviceModel());
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutBinder layoutBinder = LayoutItemRegister.getInstance().getLayoutBinder(viewType);
        // Inflating with parent but attachToRoot false applies the parent's layout params and
        // leaves attaching the view to RecyclerView.
        View itemView = LayoutInflater.from(context).inflate(layoutBinder.getLayoutId(), parent, false);
        return new BaseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        SceneInstruct sceneInstruct = mData.get(position);
        // Not every registered layout contains tv_delay_time or iv_del, so each view is
        // null-checked before use.
        TextView tvDelayTime = holder.getView(R.id.tv_delay_time);
        if (tvDelayTime != null) {
            // The delay is divided by 1000 and followed by the seconds unit string.
            tvDelayTime.setText(sceneInstruct.getDelay()/1000 + context.getString(R.string.unit_sec));
        }

        int viewType = holder.getItemViewType();
        LayoutBinder layoutBinder = LayoutItemRegister.getInstance().getLayoutBinder(viewType);
        // The name comes from the zone for device type 2 and from the device otherwise, and stays
        // null when an instruction has no device.
        String deviceName = null;
        if(sceneInstruct.getDeviceType()== 2)
            deviceName = sceneInstruct.getZoneName();
        else{
            Device device = sceneInstruct.getDevice();
            if(device!=null)
                deviceName = device.getDeviceName();
        }
        // This passes the listener held at bind time, while the click handlers below read the
        // field when tapped, so a listener set later reaches only those handlers.
        layoutBinder.bindViewHolder(context, holder, deviceName,
                sceneInstruct.getDeviceStatus(), listClickListener);

        //item点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listClickListener != null) {
                    // The position is read again at click time because the bound position goes
                    // stale when rows move; getAdapterPosition returns -1 while a layout change is
                    // pending, and checkPositionValid rejects that.
                    int position = holder.getAdapterPosition();
                    if (checkPositionValid(mData, position)) {
                        listClickListener.onSceneItemClick(mData, position);
                    }
                }
            }
        });

        //删除
        ImageView ivDel = holder.getView(R.id.iv_del);
        if (ivDel != null) {
            ivDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listClickListener != null) {
                        int position = holder.getAdapterPosition();
                        if (checkPositionValid(mData, position)) {
                            listClickListener.onDelClick(mData, position);
                        }
                    }
                }
            });
        }

        //设置时间
        if (tvDelayTime != null) {
            tvDelayTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listClickListener != null) {
                        int position = holder.getAdapterPosition();
                        if (checkPositionValid(mData, position)) {
                            // Only the position is passed here, whereas row and delete taps also
                            // pass the list.
                            listClickListener.onDelayClick(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty adapter, so the other callbacks are never asked for a
        // position.
        return (mData != null) ? mData.size() : 0;
    }

    /**
     * Returns false for a null list and accepts only 0 to size-1, so -1 or a position past the end
     * of a shrunk list never reaches the listener.
     */
    private boolean checkPositionValid(List list, int position) {
        if (list == null) return false;
        return position >= 0 && position < list.size();
    }
}
