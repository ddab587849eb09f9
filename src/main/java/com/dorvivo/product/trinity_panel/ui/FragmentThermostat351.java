/*
 * Extends the thermostat screen with a mode button and a fan speed button, shown through a
 * function group. Each button opens a bottom-sheet list and commits the chosen option's value as
 * sys_mode or fan_mode through the inherited onCommitControl. Both buttons refuse to act while the
 * power is off. It also fixes the dial range and step.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Group;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;
import com.dorvivo.R;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentThermostat351 extends FragmentThermostat {

    private Group mGpFunction;
    private Button mBtnMode;
    private Button mBtnSpeed;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        mGpFunction = findViewById(R.id.group_function);
        // Shown here because this variant uses the mode and speed buttons in that group.
        mGpFunction.setVisibility(View.VISIBLE);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                showModePop();
            }
        });
        mBtnSpeed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPowerOff()) {
                    return;
                }
                // Floor-heating-only mode has no fan, so the speed list is not offered.
                if("floor_heating_only".equals(curMode)){
                    showToast("地暖模式不能设置风速");
                    return;
                }
                showSpeedPop();
            }
        });

    }

    private void showSpeedPop() {
        // The list depends on the current mode: in fan_only the auto option is left out.
        List<Option> supportModes = getSupportWindSpeed(curMode);
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(getActivity());
        bottomSheetOptionDialog.setOptions(supportModes)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        // The sheet is closed before the command is sent; only fan_mode is sent,
                        // carrying the option's value string, not its label.
                        bottomSheetOptionDialog.dismiss();
                        DeviceStatusInfo info = new DeviceStatusInfo();
                        info.setDeviceId(deviceId);
                        JsonObject json = new JsonObject();
                        json.addProperty("fan_mode", option.getOption());
                        info.setDeviceStatus(json);
                        onCommitControl(info);

                    }
                });
        bottomSheetOptionDialog.show();

    }


    private void showModePop() {
        List<Option> supportModes = getSupportModes();
        CommonBottomSheetOptionDialog bottomSheetOptionDialog = PopViewHelper.getBottomSheetOptionDialog(getActivity());
        bottomSheetOptionDialog.setOptions(supportModes)
                .setOptionClickListener(new CommonBottomSheetOptionDialog.OnOptionClickListener() {
                    @Override
                    public void onOptionClick(Option option, int position) {
                        bottomSheetOptionDialog.dismiss();
                        DeviceStatusInfo info = new DeviceStatusInfo();
                        info.setDeviceId(deviceId);
                        JsonObject json = new JsonObject();
                        json.addProperty("sys_mode", option.getOption());
                        info.setDeviceStatus(json);
                        onCommitControl(info);
                    }
                });
        bottomSheetOptionDialog.show();

    }

    /**
     * Builds a new list each call, pairing a display label with the fan_mode value sent to the
     * device.
     */
    protected  List<Option> getSupportWindSpeed(String mode){
        List<Option> list = new ArrayList<>();
        list.add(new Option("低风速", "low"));
        list.add(new Option("中风速", "medium"));
        list.add(new Option("高风速", "high"));
        //送风模式不支持自动风速
        if(!"fan_only".equals(mode)){
            list.add(new Option("自动", "auto"));
        }

        return list;
    };

    /**
     * Off is not offered here; turning power off goes through the inherited power button.
     */
    protected  List<Option> getSupportModes(){
        List<Option> supportModes=new ArrayList<>();
        supportModes.add(new Option("送风", "fan_only"));
        supportModes.add(new Option("制冷", "cool"));
        supportModes.add(new Option("制热", "heat"));
        supportModes.add(new Option("地暖", "floor_heating_only"));
        supportModes.add(new Option("双制热", "floor_heating_air"));
        supportModes.add(new Option("送风地暖", "fan_heating"));
        return  supportModes;
    }


    @Override
    protected int getMaxTemp() {
        // Upper dial bound; reported setpoints above it are clamped down to it in parseStatus.
        return 35;
    }

    @Override
    protected int getMinTemp() {
        // Lower dial bound; also the setpoint shown before any status arrives.
        return 5;
    }

    @Override
    protected int getTempInterval() {
        // Passed to ArcView as the step when the base initView sets the dial range.
        return 2;
    }
}
