/*
 * Binds a scene selector row by wiring its execute button to send the device id to the listener's
 * onExeSceneSelector; it reads no cached status and shows none.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.beans.Device;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

public class SceneSelectorLayoutBinder extends HomeDeviceLayoutBinder {

    public SceneSelectorLayoutBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {

        TextView btn_execute = viewHolder.getView(R.id.tv_execute);
        // Replaced on every bind, so a recycled row always runs the scene of the device it
        // currently shows; a null listener makes the tap do nothing.
        btn_execute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlCmdListener != null){
                    controlCmdListener.onExeSceneSelector(device.getDeviceId());
                }
            }
        });
    }
}
