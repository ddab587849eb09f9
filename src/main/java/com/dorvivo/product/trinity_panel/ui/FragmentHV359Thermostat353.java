/*
 * Sets up the shared thermostat screen of FragmentThermostat351 for one model by overriding its
 * hooks. It offers three modes (fan_only, cool, heat), four wind speeds, a 16 to 30 degree range
 * in steps of 1, and a DecimalFormat that shows whole numbers.
 */
package com.dorvivo.product.trinity_panel.ui;

import android.os.Bundle;

import com.fentezo.uilibs.dialog.Option;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class FragmentHV359Thermostat353 extends FragmentThermostat351 {
    /**
     * The "0" pattern prints no fraction digits, which suits the whole-degree step.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0");

    @Override
    protected List<Option> getSupportModes() {
        List<Option> options = new ArrayList<>();
        options.add(new Option("送风", "fan_only"));
        options.add(new Option("制冷", "cool"));
        options.add(new Option("制热", "heat"));
        return options;
    }

    @Override
    protected List<Option> getSupportWindSpeed(String mode) {
        List<Option> options = new ArrayList<>();
        options.add(new Option("低风速", "low"));
        options.add(new Option("中风速", "medium"));
        options.add(new Option("高风速", "high"));
        options.add(new Option("自动", "auto"));
        return options;
    }

    public static FragmentHV359Thermostat353 newInstance() {
        Bundle bundle = new Bundle();
        FragmentHV359Thermostat353 fragment = new FragmentHV359Thermostat353();
        fragment.setArguments(bundle);
        return fragment;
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
