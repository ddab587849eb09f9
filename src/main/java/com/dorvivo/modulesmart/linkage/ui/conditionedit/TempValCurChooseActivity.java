/*
 * Single-kind temperature screen with the same range and scaling as "temp", but stored under
 * "curr_temp".
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import com.dorvivo.modulesmart.R;

/**
 * 中央空调（空调网关）的室内温度条件：{"curr_temp":温度×100}
 */
public class TempValCurChooseActivity extends KindValueChooseActivity {

    @Override
    protected Kind[] getKinds() {
        return new Kind[]{temp("curr_temp")};
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_cur_temp;
    }
}
