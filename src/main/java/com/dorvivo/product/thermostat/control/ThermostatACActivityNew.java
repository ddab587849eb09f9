/*
 * Narrows the HV351 screen to three modes and a 16–30 range in steps of 1. It keeps the inherited
 * wind-speed list, in which fan_only offers no auto speed.
 */
package com.dorvivo.product.thermostat.control;

import com.fentezo.uilibs.dialog.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调温控器（中央空调、单元空调等）：送风、制冷、制热，温度 16–30℃
 */
public class ThermostatACActivityNew extends ThermostatHV351ActivityNew {

    @Override
    protected List<Option> getSupportModes() {
        List<Option> modes = new ArrayList<>();
        modes.add(new Option("送风", "fan_only"));
        modes.add(new Option("制冷", "cool"));
        modes.add(new Option("制热", "heat"));
        return modes;
    }

    @Override
    protected int getMaxTemp() {
        return 30;
    }

    @Override
    protected int getMinTemp() {
        return 16;
    }

    @Override
    protected int getTempInterval() {
        return 1;
    }
}
