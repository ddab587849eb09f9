/*
 * Binds the curtain tile from the device status cache. When the device is online it shows the
 * control row and an opening text built from the cached "level" field; otherwise it hides the row
 * and clears the text. Each of the three buttons builds a status message that holds only a "state"
 * string and hands it to the adapter's command listener, which does the sending. No per-row state
 * is kept in fields; each click lambda captures its row's device id.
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

/**
 * 窗帘：开、停、关三个按钮（state 为 on、stop、off），状态文字显示开合程度
 */
public class CurtainLayoutBinder extends HomeDeviceLayoutBinder {

    public CurtainLayoutBinder(@LayoutRes int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder viewHolder, Device device,
                               HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, int position) {
        TextView tvStatus = viewHolder.getView(R.id.tv_curtain_status);
        View group = viewHolder.getView(R.id.ll_curtain_control);
        TextView tvOpen = viewHolder.getView(R.id.tv_curtain_open);
        TextView tvStop = viewHolder.getView(R.id.tv_curtain_stop);
        TextView tvClose = viewHolder.getView(R.id.tv_curtain_close);

        int deviceId = device.getDeviceId();
        // 离线时不能控制，只留离线标记
        boolean online = DeviceStatusCache.getInstance().deviceIsOnline(deviceId);
        // GONE hides the buttons, so an offline curtain has no way to receive commands from the
        // tile, even though the listeners below are still attached.
        group.setVisibility(online ? View.VISIBLE : View.GONE);
        // When offline the text is cleared, so a recycled holder never keeps another row's opening
        // text.
        tvStatus.setText(online ? getStatusText(DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId)) : "");

        // Listeners are set again on every bind because holders are recycled; each lambda captures
        // this row's device id rather than reading a field.
        tvOpen.setOnClickListener(v -> sendState(deviceId, "on", controlCmdListener));
        tvStop.setOnClickListener(v -> sendState(deviceId, "stop", controlCmdListener));
        tvClose.setOnClickListener(v -> sendState(deviceId, "off", controlCmdListener));
    }

    /**
     * 如“打开 30%”；没有上报过状态时为空
     */
    private String getStatusText(DeviceStatusInfo statusInfo) {
        // Returns an empty text when no status was reported or when it has no "level" key.
        if (statusInfo == null || statusInfo.getDeviceStatus() == null) {
            return "";
        }
        JsonObject status = statusInfo.getDeviceStatus();
        JsonElement levelEl = status.get("level");
        if (levelEl == null) {
            return "";
        }
        int level = levelEl.getAsInt();
        // Zero or below shows the closed text. For example, level 30 gives "打开 30%", and level 150
        // is capped by Math.min to "打开 100%".
        if (level <= 0) {
            return "已关闭";
        }
        return "打开 " + Math.min(level, 100) + "%";
    }

    private void sendState(int deviceId, String state, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        // With no listener a tap does nothing.
        if (controlCmdListener == null) {
            return;
        }
        // The message holds the device id and a JSON object with one key. For example, the stop
        // button sends {"state":"stop"} and never includes a level.
        DeviceStatusInfo statusInfo = new DeviceStatusInfo();
        JsonObject deviceStatus = new JsonObject();
        deviceStatus.addProperty("state", state);
        statusInfo.setDeviceId(deviceId);
        statusInfo.setDeviceStatus(deviceStatus);
        controlCmdListener.onReadyToSendCmd(statusInfo);
    }
}
