/*
 * Air box condition screen with four kinds. Temperature comes first, so it is preselected when no
 * saved status matches.
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import com.dorvivo.modulesmart.R;

/**
 * 空气盒子的条件：温度、湿度、PM2.5 或甲醛
 */
public class AirBoxConditionChooseActivity extends KindValueChooseActivity {

    @Override
    protected Kind[] getKinds() {
        return new Kind[]{temp("temp"), HUM, PM25, HCHO};
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_air_box;
    }
}
