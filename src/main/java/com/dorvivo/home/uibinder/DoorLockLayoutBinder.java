/*
 * Binds the door lock tile. An offline lock gets an empty status and a hidden open button. An
 * online lock shows unlocked or locked from the cached "state" field, and its open button opens a
 * password dialog. Confirming the dialog passes the device id and the typed text to the listener's
 * door-open callback, so this binder never builds the command itself.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.dialog.OpenDoorInputDialog;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

/**
 * 门锁：显示开关状态，“开锁”按钮弹出密码框，输入的密码交给 onDoorReqOpen
 */
public class DoorLockLayoutBinder extends HomeDeviceLayoutBinder {

    public DoorLockLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {
        TextView tvStatus = viewHolder.getView(R.id.tv_lock_status);
        TextView tvOpen = viewHolder.getView(R.id.tv_open_door);
        int deviceId = device.getDeviceId();

        // When offline it returns before attaching a click listener; the button is hidden instead.
        if (!DeviceStatusCache.getInstance().deviceIsOnline(deviceId)) {
            tvStatus.setText("");
            tvOpen.setVisibility(View.GONE);
            return;
        }
        tvOpen.setVisibility(View.VISIBLE);
        // Any state other than "on", including no reported status, reads as locked.
        tvStatus.setText(isUnlocked(DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId)) ? "已开锁" : "已上锁");
        tvOpen.setOnClickListener(v -> showOpenDoorDialog(context, deviceId, controlCmdListener));
    }

    /**
     * state 为 on 表示锁已打开
     */
    private boolean isUnlocked(DeviceStatusInfo statusInfo) {
        // Returns false for a missing status or a missing "state" key, so an unknown lock shows as
        // locked.
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            return false;
        }
        JsonObject status = statusInfo.getDeviceStatus();
        JsonElement state = status.get("state");
        return state != null && "on".equals(state.getAsString());
    }

    private void showOpenDoorDialog(Context context, int deviceId, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        // A new dialog is taken from the helper on every tap; cancelling only dismisses it.
        OpenDoorInputDialog dialog = PopViewHelper.getOpenDoorInputDialog(context);
        dialog.setOnNegativeClick(context.getString(R.string.cancel), (d, which) -> d.dismiss());
        dialog.setOnPositiveClick(context.getString(R.string.confirm), (d, which) -> {
            // The text is read before dismissing and passed on as typed; no length or emptiness
            // check is made here.
            String pwd = dialog.getEditStr();
            d.dismiss();
            // With a null listener the dialog still closes, but nothing is sent.
            if (controlCmdListener != null) {
                controlCmdListener.onDoorReqOpen(deviceId, pwd);
            }
        });
        dialog.show();
    }
}
