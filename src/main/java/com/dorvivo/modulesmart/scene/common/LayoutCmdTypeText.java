/*
 * Renders a generic text command row: the name in black, then a command description whose parser
 * is chosen by the status "brand" member. It overrides the one-argument setTextValue, so a null
 * status and an empty description both show the red no_setting text.
 */
package com.dorvivo.modulesmart.scene.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.fentezo.baselib.utils.CommonUtils;
import com.fentezo.common.util.IRDeviceUtil;
import com.fentezo.uilibs.adapter.BaseViewHolder;
import com.fentezo.uilibs.statusparse.DeviceCmdParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dorvivo.modulesmart.R;

public class LayoutCmdTypeText extends LayoutBinder {

    public LayoutCmdTypeText(int viewType, int layoutId) {
        super(viewType, layoutId);
    }

    @Override
    public void bindViewHolder(Context context, BaseViewHolder holder, String name, JsonObject status, final ISmartListClickListener clickListener) {
        TextView tvName = holder.getView(R.id.tv_device_name);
        TextView result = holder.getView(R.id.tv_linkage_result);
        //name
        setTextValue(tvName, name, Color.BLACK);
        //set cmd status
        setCmdStatus(result, status);
    }

    private void setCmdStatus(TextView tv, JsonObject status) {
        // Starts empty, so a null status falls through to the no_setting branch of the overridden
        // setTextValue.
        String valStr = "";
        if (status != null) {
            JsonElement jsonElement = status.get("brand");
            // A brand id accepted by IRDeviceUtil.isNewIRDevByBrandId selects the IR code-library
            // parser; a missing brand or any other id uses the common parser.
            if (jsonElement!=null && IRDeviceUtil.isNewIRDevByBrandId(jsonElement.getAsInt())) {
                valStr = DeviceCmdParser.parseIRCodeLibCmd(status, null);
            } else {
                valStr = DeviceCmdParser.parseCommonCmdStatus(status, null);
            }
        }
        setTextValue(tv, valStr);
    }

    @Override
    protected void setTextValue(TextView tv, String value) {
        if (tv == null) {
            return;
        }
        if (TextUtils.isEmpty(value)) {
            tv.setTextColor(Color.RED);
            tv.setText(CommonUtils.getApplication().getString(R.string.no_setting));
        } else {
            tv.setTextColor(CommonUtils.getApplication().getResources().getColor(R.color.app_themeColor));
            tv.setText(value);
        }
    }
}
