/*
 * Binds each air-conditioner Device to a batch list row, using its device id to read online state
 * and current status from DeviceStatusCache. An offline row shows a "离线" label and a cover view.
 * An online row shows either "已关闭" when sys_mode is off, or a group with mode, setpoint and fan
 * speed. sys_mode selects both the Chinese mode label and the setpoint field: coolpoint for cool,
 * heatpoint for every other listed mode. The stored setpoint is divided by 100 and replaced with
 * 26℃ when it falls outside 16 to 30.
 */
package com.dorvivo.product.acgateway.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.R;

public class ACBatchAdapter extends BaseQuickAdapter<Device, BaseViewHolder> {

    public ACBatchAdapter() {
        super (R.layout.app_layout_batch_child_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Device device) {
        // A null item returns before any view is touched, so the row's views are not updated for
        // it.
        if (device == null) {
            return;
        }
        int id = device.getDeviceId ();

        ((TextView) helper.getView (R.id.tv_device_name)).setText (device.getDeviceName ());
        TextView tvState = helper.getView (R.id.tv_state);
        TextView tvCover = helper.getView (R.id.tv_cover);
        Group group = helper.getView (R.id.group);
        TextView tvMode = helper.getView (R.id.tv_mode);
        TextView tvTemp = helper.getView (R.id.tv_temp);
        TextView tvWind = helper.getView (R.id.tv_wind);
        TextView tvRoomName = helper.getView (R.id.tv_room_name);
        // Both null and empty room names hide the room label; otherwise it is shown with the name.
        if (TextUtils.isEmpty (device.getRoomName ())) {
            tvRoomName.setVisibility (View.GONE);
        } else {
            tvRoomName.setVisibility (View.VISIBLE);
            tvRoomName.setText (device.getRoomName ());
        }
        // Every view's visibility is set on both branches because rows are recycled and could
        // still show another device's state.
        if (DeviceStatusCache.getInstance ().deviceIsOnline (id)) {
            tvState.setVisibility (View.GONE);
            group.setVisibility (View.VISIBLE);
            tvCover.setVisibility (View.GONE);
            // The status JSON is expected to hold sys_mode. wind_level and the setpoint fields are
            // read only once sys_mode is not off.
            JsonObject controlObject = DeviceStatusCache.getInstance ().getDeviceStatusInfo (id).getDeviceStatus ();
            String sysmode = controlObject.get ("sys_mode").getAsString ();
            // The off state reuses the state label to show "已关闭", and the cover stays hidden.
            if ("off".equals (sysmode)) {
                tvState.setText ("已关闭");
                tvState.setVisibility (View.VISIBLE);
                group.setVisibility (View.GONE);
            } else {
                tvState.setVisibility (View.GONE);
                group.setVisibility (View.VISIBLE);
                // Fallback shown whenever the setpoint is out of range; the default branch clears
                // the text instead of using it.
                String tempText = "26℃";
                int temp;
                String windRate = controlObject.get ("wind_level").getAsString ();
                // An unlisted mode clears the mode and temperature text.
                switch (sysmode) {
                    case "cool":
                        // Integer division truncates: coolpoint 2450 gives 24 and shows "24℃",
                        // 3150 gives 31 and shows "26℃", and 1599 gives 15 and shows "26℃".
                        temp = controlObject.get ("coolpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("制冷");
                        break;
                    case "heat":
                        // Every non-cool mode below, including dehumidify and the fan modes, reads
                        // heatpoint and applies the same 16 to 30 check.
                        temp = controlObject.get ("heatpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("制热");
                        break;
                    case "floor_heating_only":
                        temp = controlObject.get ("heatpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("地暖");
                        break;
                    case "dehumidify":
                        temp = controlObject.get ("heatpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("除湿");
                        break;
                    case "fan_only":
                    // Both fan_only and wind show the label 送风.
                    case "wind":
                        temp = controlObject.get ("heatpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("送风");
                        break;
                    case "fan_heating":
                        temp = controlObject.get ("heatpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("送风地暖");
                        break;
                    case "floor_heating_air":
                        temp = controlObject.get ("heatpoint").getAsInt () / 100;
                        if (temp < 16 || temp > 30) {
                            tempText = "26℃";
                        } else {
                            tempText = temp + "℃";
                        }
                        tvTemp.setText (tempText);
                        tvMode.setText ("双制热");
                        break;
                    default:
                        tvTemp.setText ("");
                        tvMode.setText ("");
                        break;
                }
                // Wind values other than l, m and h clear the wind text.
                if ("l".equals (windRate)) {
                    tvWind.setText ("低速");
                } else if ("m".equals (windRate)) {
                    tvWind.setText ("中速");
                } else if ("h".equals (windRate)) {
                    tvWind.setText ("高速");
                } else {
                    tvWind.setText ("");
                }
            }
        } else {
            // Offline rows skip the status cache entirely and show the cover over the row content.
            tvState.setVisibility (View.VISIBLE);
            tvState.setText ("离线");
            group.setVisibility (View.GONE);
            tvCover.setVisibility (View.VISIBLE);
        }
    }
}
