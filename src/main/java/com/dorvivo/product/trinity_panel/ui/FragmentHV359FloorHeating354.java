/*
 * Reuses FragmentThermostat's controls for the panel's floor-heating device, overriding only which
 * device is loaded and the temperature limits and step.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.os.Bundle;
import android.view.View;

/**
 * 三合一面板的地暖页：开关、锁和温度（5–35℃），控制面板上的地暖设备
 */
public class FragmentHV359FloorHeating354 extends FragmentThermostat {

    public static FragmentHV359FloorHeating354 newInstance() {
        Bundle bundle = new Bundle();
        FragmentHV359FloorHeating354 fragment = new FragmentHV359FloorHeating354();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 父类取的是面板上的空调设备，这里换成地暖设备再查询状态（不调父类，免得多查一次空调）
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The host activity must be TrinityPanelMainActivity or this cast throws. If the panel has
        // no floor-heating device, deviceId keeps whatever value it already held, and the status
        // query still runs with it.
        device = ((TrinityPanelMainActivity) requireActivity()).getDevFloorHeat();
        if (device != null) {
            deviceId = device.getDeviceId();
        }
        getPresenter().getDeviceStatus(deviceId);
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
