/*
 * Renders a central-AC thermostat command row. The device name is shown in black, and a
 * description from DeviceCmdParser.parseThermostatACStatus appears in the theme color.
 */
package com.dorvivo.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

public class LayoutCmdTypeTextThermostatAC extends LayoutBinder {

    public LayoutCmdTypeTextThermostatAC(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String name, JsonObject status, final ISmartListClickListener clickListener) {
        TextView tvName = holder.getView(R.id.tv_device_name);
        TextView result = holder.getView(R.id.tv_linkage_result);
        //name
        setTextValue(tvName, name, Color.BLACK);
        //set cmd status
        setCmdStatus(context, result, status);
    }

    /**
     * A null description falls back to the red no_setting text and returns early; any other
     * string, empty included, is written through the theme-color setTextValue.
     */
    private void setCmdStatus(Context context, TextView tv, JsonObject status) {
        String valStr = DeviceCmdParser.parseThermostatACStatus(status, null);
        if (valStr == null) {
            setTextNoValue(tv);
            return;
        }
        setTextValue(tv, valStr);
    }
}
