/*
 * Adds mode and wind-speed buttons to ThermostatControlActivity: initView reveals them and
 * initListener wires them, each opening a bottom-sheet option list. A pick sends a single status
 * key, sys_mode or fan_mode, through onCommitControl without changing the screen itself.
 * Subclasses change the lists and temperature limits by overriding the protected methods.
 */
package com.dorvivo.product.thermostat.control;

import android.view.View;
import android.widget.Button;

import com.fentezo.baselib.functionmodule.control.messagebean.DeviceStatusInfo;
import com.fentezo.uilibs.dialog.CommonBottomSheetOptionDialog;
import com.fentezo.uilibs.dialog.Option;
import com.fentezo.uilibs.utils.PopViewHelper;
import com.google.gson.JsonObject;
import com.dorvivo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * HV351 温控器：六种模式与风速可选，温度 5–35℃
 */
public class ThermostatHV351ActivityNew extends ThermostatControlActivity {

    /**
     * Found in initView and used only by the listeners set in initListener.
     */
    private Button mBtnMode;
    private Button mBtnSpeed;

    @Override
    protected void initView() {
        // initListener dereferences both buttons, so they must be found here before it runs.
        super.initView();
        // 模式、风速按钮默认隐藏，带模式的温控器才显示
        findViewById(R.id.group_function).setVisibility(View.VISIBLE);
        mBtnMode = findViewById(R.id.btn_mode);
        mBtnSpeed = findViewById(R.id.btn_speed);
    }

    @Override
    protected void initListener() {
        super.initListener();
        mBtnMode.setOnClickListener(v -> {
            // Both buttons do nothing while the device is off.
            if (isPowerOff()) return;
            showOptionPop(getSupportModes(), "sys_mode");
        });
        mBtnSpeed.setOnClickListener(v -> {
            if (isPowerOff()) return;
            // 地暖模式没有风机
            if ("floor_heating_only".equals(curMode)) {
                showToast("地暖模式不能设置风速");
                return;
            }
            // The speed list depends on the current mode: fan_only gives three speeds, while cool
            // gives four, including auto.
            showOptionPop(getSupportWindSpeed(curMode), "fan_mode");
        });
    }

    /**
     * 选一项即发送 key = 该项的值，界面等状态上报再变
     */
    private void showOptionPop(List<Option> options, String key) {
        CommonBottomSheetOptionDialog dialog = PopViewHelper.getBottomSheetOptionDialog(this);
        dialog.setOptions(options).setOptionClickListener((option, position) -> {
            dialog.dismiss();
            // For example, picking the cool row sends a status of {"sys_mode":"cool"} for this
            // deviceId.
            DeviceStatusInfo info = new DeviceStatusInfo();
            info.setDeviceId(deviceId);
            JsonObject status = new JsonObject();
            status.addProperty(key, option.getOption());
            info.setDeviceStatus(status);
            onCommitControl(info);
        });
        dialog.show();
    }

    /**
     * 不含“关闭”：开关机由电源按钮负责
     */
    protected List<Option> getSupportModes() {
        List<Option> modes = new ArrayList<>();
        modes.add(new Option("送风", "fan_only"));
        modes.add(new Option("制冷", "cool"));
        modes.add(new Option("制热", "heat"));
        modes.add(new Option("地暖", "floor_heating_only"));
        modes.add(new Option("双制热", "floor_heating_air"));
        modes.add(new Option("送风地暖", "fan_heating"));
        return modes;
    }

    /**
     * 送风模式不支持自动风速
     */
    protected List<Option> getSupportWindSpeed(String mode) {
        List<Option> speeds = new ArrayList<>();
        speeds.add(new Option("低风速", "low"));
        speeds.add(new Option("中风速", "medium"));
        speeds.add(new Option("高风速", "high"));
        // A null mode also adds auto.
        if (!"fan_only".equals(mode)) {
            speeds.add(new Option("自动", "auto"));
        }
        return speeds;
    }

    @Override
    protected int getMaxTemp() {
        return 35;
    }

    @Override
    protected int getMinTemp() {
        return 5;
    }

    @Override
    protected int getTempInterval() {
        return 2;
    }
}
