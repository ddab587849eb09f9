/*
 * Binds one home-list row for a dimmable light: an on/off switch, a level seek bar and a
 * percentage label, all painted from the cached device status. Taps and drags are turned into
 * command objects handed to the adapter's OnControlCmdListener; this class builds them but does
 * not send them. bindViewHolder first sets visibility from the online flag. It then decides
 * whether the row is non-controllable by looking up IDBind rows whose ParentId is this device, and
 * wires both listeners with that flag. Last, it applies the cached level and state.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentezo.baselib.Config;
import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.beans.IDBind;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.greendao.DbManager;
import com.fentezo.baselib.greendao.IDBindDao;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

import java.util.List;

public class AdjustableLightLayoutBinder extends HomeDeviceLayoutBinder {

    /**
     * Holds the last "state" read from a status, shared by every row this binder binds. A status
     * without "state" sets it to null.
     */
    String state = null;

    public AdjustableLightLayoutBinder(int itemLayoutResId) {
        super(itemLayoutResId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener, int position) {
        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        TextView tvSwitch = holder.getView(R.id.tv_switch);
        TextView tvLevelTitle = holder.getView(R.id.tvLevelTitle);
        TextView tvLevel = holder.getView(R.id.tvLevel);
        SeekBar seekBar = holder.getView(R.id.seek_bar);

        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(device.getDeviceId());

        // Offline rows hide the seek bar and both level labels, but the switch stays visible and
        // still gets its click listener below.
        if (DeviceStatusCache.getInstance().deviceIsOnline(device.getDeviceId())) {
            seekBar.setVisibility(View.VISIBLE);
            tvLevel.setVisibility(View.VISIBLE);
            tvLevelTitle.setVisibility(View.VISIBLE);
        } else {
            seekBar.setVisibility(View.GONE);
            tvLevel.setVisibility(View.GONE);
            tvLevelTitle.setVisibility(View.GONE);
        }

        boolean isBatchControl = false; // 批量控制

        // Only a device whose attribute is exactly "DimmableL" can become non-controllable. The
        // query also needs a gateway with a MAC, so without one the flag stays false.
        if ("DimmableL".equals(device.getDeviceAttr())) {
            if (Config.getInstance().getGatewayInfo() != null && Config.getInstance().getGatewayInfo().getGatewayMac() != null) {
                // The DAO session is keyed by the current user and the gateway MAC. The query
                // returns the IDBind rows whose ParentId equals this device id, and any non-empty
                // result means the light has a binding.
                List<IDBind> list = DbManager.getInstance().getDaoSession(Config.getInstance().getCurrentUser(),
                        Config.getInstance().getGatewayInfo().getGatewayMac()).getIDBindDao().queryBuilder().
                        where(IDBindDao.Properties.ParentId.eq(device.getDeviceId())).list();
                if (list != null && list.size() > 0) {
                    // 有绑定关系的调光设备,可控制
                    isBatchControl = false;
                } else {
                    // 不在单灯控制器下的调光设备,灰色,不可控制,
                    isBatchControl = true;
                }
            }
        }

        // Listeners are wired before the status is applied, so for a controllable light the
        // setProgress call below already fires the seek bar callback, which writes the same
        // percentage text.
        initListener(tvSwitch, device, listener, isBatchControl);
        initListener(seekBar, tvLevel, device, listener, isBatchControl);

        if (deviceStatusInfo != null) {
            // A cached status first shows the switch as on. If the status has no JSON body this
            // call is the one that stays; otherwise the call after the state is read decides the
            // final look.
            setStatusOn(tvSwitch, true, isBatchControl);

            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();
            if (deviceStatus != null) {
                setStatusOn(tvSwitch, true, isBatchControl);
                JsonElement levelEl = deviceStatus.get("level");
                if (levelEl != null) {
                    int level = levelEl.getAsInt();

                    // 先写死
                    if (isBatchControl) {
                        // 批量控制,进度设为0,文字为1%
                        seekBar.setProgress(0);
                        tvLevel.setText(1 + "%");
                    } else {
                        // Example: level 0 sets progress 0 but the label reads "1%"; level 57
                        // gives progress 57 and "57%".
                        seekBar.setProgress(level);

                        // 需要特殊处理一下,如果状态为开,状态栏不能显示0,而显示1
                        int showLevel = Math.max(level, 1);
                        tvLevel.setText(showLevel + "%");
                    }
                }
                // The shared field is cleared first so that a status without "state" ends with
                // null, which the check below treats as off.
                state = null;
                JsonElement stateEl = deviceStatus.get("state");
                if (stateEl != null) {
                    setStatusOn(tvSwitch, true, isBatchControl);
                    state = stateEl.getAsString();
                }
                // This last call overrides the earlier ones: only the exact string "on" shows the
                // switch as on, so "off", any other value or a missing state shows it off.
                setStatusOn(tvSwitch, "on".equals(state), isBatchControl);
            }
        }
    }

    /**
     * Paints the power label. When isBatchControl is true the label is always unselected, with the
     * off text and the secondary colour, whatever isOn says. Otherwise the selected state, text
     * and colour all follow isOn.
     */
    private void setStatusOn(TextView tvPower, boolean isOn, boolean isBatchControl) {
        if (isBatchControl) {
            // TODO: 批量控制状态需要改成灰色
            tvPower.setSelected(false);
            tvPower.setText("已关闭");
            tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
        } else {
            tvPower.setSelected(isOn);
            if (isOn) {
                tvPower.setSelected(true);
                tvPower.setText("已打开");
                tvPower.setTextColor(CommonUtils.getColor(R.color.white));
            } else {
                tvPower.setSelected(false);
                tvPower.setText("已关闭");
                tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
            }
        }
    }

    /**
     * The command is built from the label's selected state at click time: a selected label sends
     * {"state":"off"} and an unselected one sends {"state":"on"}. When control is disabled no
     * command is built, and the listener, if set, receives null.
     */
    private void initListener(TextView tvPower, Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, boolean disableControl) {
        tvPower.setOnClickListener(view -> {
            DeviceStatusInfo deviceStatusInfo = null;
            if (!disableControl) {
                deviceStatusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject jsonObject = new JsonObject();
                deviceStatusInfo.setDeviceId(deviceId);
                deviceStatusInfo.setDeviceStatus(jsonObject);

                if (tvPower.isSelected()) {
                    jsonObject.addProperty("state", "off");
                } else {
                    jsonObject.addProperty("state", "on");
                }
            }
            if (controlCmdListener != null) {
                controlCmdListener.onReadyToSendCmd(deviceStatusInfo);
            }
        });
    }

    /**
     * Reads "state" from the cache at call time rather than from the shared field. Returns null
     * when there is no cached info, no status body or no "state" key.
     */
    private String readState(int deviceId) {
        DeviceStatusInfo info = DeviceStatusCache.getInstance().getDeviceStatusInfo(deviceId);
        JsonObject status = info == null ? null : info.getDeviceStatus();
        JsonElement el = status == null ? null : status.get("state");
        return el == null ? null : el.getAsString();
    }

    /**
     * In disabled mode the bar is only made unenabled, and this call sets no change listener.
     */
    private void initListener(SeekBar seekBar, TextView levelTextView, Device device, HomeDeviceListAdapter.OnControlCmdListener controlCmdListener, boolean disableControl) {
        if (disableControl) {
            seekBar.setEnabled(false);
        } else {
            seekBar.setEnabled(true);
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // 需要特殊处理一下,如果状态为开,状态栏不能显示0,而显示1
                    int showLevel = Math.max(progress, 1);
                    levelTextView.setText(showLevel + "%");
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                    int deviceId = device.getDeviceId();
                    JsonObject jsonObject = new JsonObject();
                    deviceStatusInfo.setDeviceId(deviceId);
                    deviceStatusInfo.setDeviceStatus(jsonObject);

                    //如果目前的状态为关，发送消息控制设备为开
                    if ("off".equals(readState(deviceId))) {
                        jsonObject.addProperty("state", "on");
                    }
                    //拖到最低把level值设为1
                    int sendLevel = Math.max(seekBar.getProgress(), 1);
                    jsonObject.addProperty("level", sendLevel);
                    if (controlCmdListener != null) {
                        controlCmdListener.onReadyToSendCmd(deviceStatusInfo);
                    }
                }
            });
        }
    }
}
