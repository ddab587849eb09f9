/*
 * Condition screen for the SE313 air box. It matches the other air box screen but offers CO2,
 * stored unscaled, in place of formaldehyde.
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import com.dorvivo.modulesmart.R;

/**
 * SE313 空气盒子的条件：温度、湿度、PM2.5 或 CO2
 */
public class AirBoxConditionSE313ChooseActivity extends KindValueChooseActivity {

    @Override
    protected Kind[] getKinds() {
        return new Kind[]{temp("temp"), HUM, PM25, CO2};
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_air_box;
    }
}
