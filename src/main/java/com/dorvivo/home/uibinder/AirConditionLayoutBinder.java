/*
 * Binds an air-conditioner row: a power toggle plus a status line built from the cached sys_mode,
 * set point and wind_level. An offline device shows the offline label and cover and returns before
 * any listener is attached. An online device whose two gateway ids are both -1 counts as
 * batch-controlled: its toggle and data group are hidden, and its click handler is built to call
 * controlACExt. Other online devices get onReadyToSendCmd. For an active mode, sys_mode picks an
 * internal mode number, and that number picks the set-point key and mode label written to
 * tvStatus.
 */
package com.dorvivo.home.uibinder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.beans.Device;
import com.fentezo.baselib.cache.DeviceStatusCache;
import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dorvivo.R;
import com.dorvivo.home.adapter.HomeDeviceListAdapter;

public class AirConditionLayoutBinder extends HomeDeviceLayoutBinder{

    //空调
    public AirConditionLayoutBinder(int itemLayoutId) {
        super(itemLayoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, Device device, HomeDeviceListAdapter.OnControlCmdListener listener,int position) {

        TextView tvPower = holder.getView(R.id.tvPower);
        TextView tvStatus = holder.getView(R.id.tvStatus);
        TextView tvOfflineStatus = holder.getView(R.id.tv_offline_status);
        TextView tv_cover = holder.getView(R.id.tv_cover);
        Group gp_data_display = holder.getView((R.id.gp_data_display));

        int air_gw_id_out = device.getAcGWOutId();
        int air_gw_id = device.getAcGwId();
        int deviceId = device.getDeviceId();

        boolean isBatchControl = false;//批量控制
        // Online state drives the offline label, the cover and the data group. In the offline
        // branch tvPower is left as it was and no listener is set.
        if (DeviceStatusCache.getInstance().deviceIsOnline(deviceId)) {
            tvOfflineStatus.setVisibility(View.GONE);
            // Both gateway ids equal to -1 is the only condition that sets batch control in this
            // binder.
            if (air_gw_id==-1 && air_gw_id_out==-1){
                isBatchControl = true;
                tvPower.setVisibility(View.GONE);
                gp_data_display.setVisibility(View.GONE);
            } else {
                tvPower.setVisibility(View.VISIBLE);
                gp_data_display.setVisibility(View.VISIBLE);
            }
            tv_cover.setVisibility(View.GONE);
        } else {
            tvOfflineStatus.setVisibility(View.VISIBLE);

            gp_data_display.setVisibility(View.GONE);

            tv_cover.setVisibility(View.VISIBLE);
            return;
        }

        DeviceStatusCache deviceStatusCache = DeviceStatusCache.getInstance();
        DeviceStatusInfo deviceStatusInfo = deviceStatusCache.getDeviceStatusInfo(deviceId);
        // The listener is attached for every online device, with or without a status.
        initListener(tvPower,device,isBatchControl,listener);
        // Without a status body, the toggle shows off and the status line is cleared.
        if (deviceStatusInfo!=null && deviceStatusInfo.getDeviceStatus() != null){
            JsonObject deviceStatus = deviceStatusInfo.getDeviceStatus();

            String sysMode = deviceStatus.get("sys_mode").getAsString();



            // Only the exact value "off" shows the toggle off; any other mode, known or not, shows
            // it on.
            if ("off".equals(sysMode)){
                tvPower.setSelected(false);
                tvPower.setText("已关闭");
                tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
                tvStatus.setText("");
            }else {
                tvPower.setSelected(true);
                tvPower.setText("已打开");
                tvPower.setTextColor(CommonUtils.getColor(R.color.white));
                // The value stays -1 when sys_mode matches no case below, which sends it to the
                // default branch of the second switch.
                int sysModel = -1;

                StringBuilder stringBuilder = new StringBuilder();
                // l（低）、m（中）、h（高）
                String windLevel = deviceStatus.get("wind_level").getAsString();
                int tempLowLimit = 16;
                int tempHighLimit = 30;
                String defaultTemp = "26℃";
                // "wind" and "fan_only" both map to 2, so they share the fan label and the
                // heatpoint reading.
                switch (sysMode) {
                    case "cool":
                        sysModel = 0;
                        break;
                    case "heat" :
                        sysModel = 1;
                        break;
                    case "wind":
                        sysModel = 2;
                        break;
                    case "fan_only":
                        sysModel = 2;
                        break;
                    case "dehumidify":
                        sysModel = 4;
                        break;
                    case "floor_heating_only":
                        sysModel = 5;
                        break;
                    case "fan_heating":
                        sysModel = 6;
                        break;
                    case "floor_heating_air":
                        sysModel = 7;
                        break;
                }
                // Cool mode alone reads coolpoint; every other known mode reads heatpoint. Set
                // points arrive in hundredths of a degree and are cut by integer division, and the
                // result must lie in 16..30 or the fixed "26℃" is shown. Example: coolpoint 2450
                // gives 24 and "24℃", while 3500 gives 35, which is out of range, so "26℃"
                // appears.
                switch (sysModel) {
                    case 0:
                        int coolPoint = deviceStatus.get("coolpoint").getAsInt() / 100;
                        String temperatureStr1 = (coolPoint >= tempLowLimit && coolPoint <= tempHighLimit) ? coolPoint + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr1 + "\n");
                        stringBuilder.append("制冷 | ");
                        break;
                    case 1:
                        int heatPoint2 = deviceStatus.get("heatpoint").getAsInt() / 100;
                        String temperatureStr2 = (heatPoint2 >= tempLowLimit && heatPoint2 <= tempHighLimit) ? heatPoint2 + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr2 + "\n");
                        stringBuilder.append("制热 | ");
                        break;
                    case 2:
                    case 3:
                        int heatPoint3 = deviceStatus.get("heatpoint").getAsInt() / 100;
                        String temperatureStr3 = (heatPoint3 >= tempLowLimit && heatPoint3 <= tempHighLimit) ? heatPoint3 + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr3 + "\n");
                        stringBuilder.append("送风 | ");
                        break;
                    case 4:
                        int heatPoint4 = deviceStatus.get("heatpoint").getAsInt() / 100;
                        String temperatureStr4 = (heatPoint4 >= tempLowLimit && heatPoint4 <= tempHighLimit) ? heatPoint4 + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr4 + "\n");
                        stringBuilder.append("除湿 | ");
                        break;
                    case 5:
                        int heatPoint5 = deviceStatus.get("heatpoint").getAsInt() / 100;
                        String temperatureStr5 = (heatPoint5 >= tempLowLimit && heatPoint5 <= tempHighLimit) ? heatPoint5 + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr5 + "\n");
                        stringBuilder.append("地暖 | ");
                        break;
                    case 6:
                        int heatPoint6 = deviceStatus.get("heatpoint").getAsInt() / 100;
                        String temperatureStr6 = (heatPoint6 >= tempLowLimit && heatPoint6 <= tempHighLimit) ? heatPoint6 + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr6 + "\n");
                        stringBuilder.append("送风地暖 | ");
                        break;
                    case 7:
                        int heatPoint7 = deviceStatus.get("heatpoint").getAsInt() / 100;
                        String temperatureStr7 = (heatPoint7 >= tempLowLimit && heatPoint7 <= tempHighLimit) ? heatPoint7 + "℃" : defaultTemp;
                        stringBuilder.append(temperatureStr7 + "\n");
                        stringBuilder.append("双制热 | ");
                        break;
                    // An unrecognised mode keeps the switch shown as on, since sys_mode is not
                    // "off". Fan speed is still appended.
                    default:
                        tvPower.setSelected(true);
                        tvPower.setText("已打开");
                        tvPower.setTextColor(CommonUtils.getColor(R.color.white));
                        stringBuilder.append("");
                        break;
                }
                // Fan speed is appended after the mode label; "l", "m" and "h" map to three speed
                // texts, and any other value adds nothing. Example: cool mode with coolpoint 2400
                // and wind_level "m" gives "24℃\n制冷 | 中速".
                if ("l".equals(windLevel)) {
                    stringBuilder.append("低速");
                } else if ("m".equals(windLevel)) {
                    stringBuilder.append("中速");
                } else if ("h".equals(windLevel)) {
                    stringBuilder.append("高速");
                } else {
                    stringBuilder.append("");
                }

                tvStatus.setText(stringBuilder.toString());
            }
        }else {
            tvPower.setSelected(false);
            tvPower.setText("已关闭");
            tvPower.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
            tvStatus.setText("");
        }
    }

    /**
     * The command is chosen from the toggle's selected state at click time: selected sends
     * sys_mode "off", unselected sends "cool". In batch mode the handler repaints the toggle at
     * once and passes the command to controlACExt. Otherwise it goes to onReadyToSendCmd, and this
     * handler does not repaint the label. With a null listener nothing is sent and the label stays
     * unchanged.
     */
    private void initListener(TextView textView, Device device,boolean isBatch,HomeDeviceListAdapter.OnControlCmdListener controlCmdListener) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceStatusInfo deviceStatusInfo = new DeviceStatusInfo();
                int deviceId = device.getDeviceId();
                JsonObject jsonObject = new JsonObject();
                deviceStatusInfo.setDeviceId(deviceId);
                deviceStatusInfo.setDeviceStatus(jsonObject);

                if (textView.isSelected()) {
                    jsonObject.addProperty("sys_mode","off");
                    if (controlCmdListener != null){
                        if (isBatch) {
                            //如果是批量设备
                            //改颜色
                            textView.setSelected(false);
                            textView.setText("已关闭");
                            textView.setTextColor(CommonUtils.getColor(R.color.bw_textColor_sub));
                            controlCmdListener.controlACExt(deviceStatusInfo);
                        }else {
                            controlCmdListener.onReadyToSendCmd(deviceStatusInfo);
                        }
                    }
                }else {
                    jsonObject.addProperty("sys_mode","cool");//制冷
                    if (controlCmdListener != null){
                        if (isBatch) {
                            //如果是批量设备
                            //改颜色
                            textView.setSelected(true);
                            textView.setText("已打开");
                            textView.setTextColor(CommonUtils.getColor(R.color.white));
                            controlCmdListener.controlACExt(deviceStatusInfo);
                        }else {
                            controlCmdListener.onReadyToSendCmd(deviceStatusInfo);
                        }
                    }
                }
            }
        });
    }
}
