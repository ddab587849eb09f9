/*
 * Condition screen with temperature and humidity tabs. Temperature is the default, and both are
 * stored multiplied by 100.
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import com.dorvivo.modulesmart.R;

/**
 * 温湿度传感器的条件：温度 {"temp":温度×100} 或湿度 {"hum":湿度×100}
 */
public class TempHumConditionChooseActivity extends KindValueChooseActivity {

    @Override
    protected Kind[] getKinds() {
        return new Kind[]{temp("temp"), HUM};
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_temp_hum;
    }
}
