/*
 * Single-kind temperature screen, so the kind tab row is hidden and the value is stored under
 * "temp".
 */
package com.dorvivo.modulesmart.linkage.ui.conditionedit;

import com.dorvivo.modulesmart.R;

/**
 * 温控器、地暖控制器、新风的温度条件：{"temp":温度×100}
 */
public class TempValChooseActivity extends KindValueChooseActivity {

    @Override
    protected Kind[] getKinds() {
        return new Kind[]{temp("temp")};
    }

    @Override
    protected int getTitleName() {
        return R.string.smart_condition_temp;
    }
}
