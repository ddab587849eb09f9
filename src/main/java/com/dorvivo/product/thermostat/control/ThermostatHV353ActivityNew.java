/*
 * Keeps the HV351 buttons and sending, but offers three modes, always four speeds whatever the
 * mode, a 16–30 range in steps of 1, and its own number format.
 */
package com.dorvivo.product.thermostat.control;

import com.fentezo.uilibs.dialog.Option;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * HV353 温控器：送风、制冷、制热三种模式，四档风速（含自动），温度 16–30℃，当前温度取整显示
 */
public class ThermostatHV353ActivityNew extends ThermostatHV351ActivityNew {

    /**
     * Pattern 0 prints no decimals, so 25.6 shows as 26 under DecimalFormat's default half-even
     * rounding.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    @Override
    protected List<Option> getSupportModes() {
        List<Option> modes = new ArrayList<>();
        modes.add(new Option("送风", "fan_only"));
        modes.add(new Option("制冷", "cool"));
        modes.add(new Option("制热", "heat"));
        return modes;
    }

    /**
     * Ignores mode, so fan_only also offers auto here.
     */
    @Override
    protected List<Option> getSupportWindSpeed(String mode) {
        List<Option> speeds = new ArrayList<>();
        speeds.add(new Option("低风速", "low"));
        speeds.add(new Option("中风速", "medium"));
        speeds.add(new Option("高风速", "high"));
        speeds.add(new Option("自动", "auto"));
        return speeds;
    }

    @Override
    protected DecimalFormat getDecimalFormat() {
        return decimalFormat;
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
