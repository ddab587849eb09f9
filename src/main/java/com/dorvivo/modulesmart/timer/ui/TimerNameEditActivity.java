/*
 * Name editor for timers, built on NameEditActivity. It loads existing timers from the local store
 * for the duplicate check and fills the inherited suggestion list with fixed common names. It
 * rejects a name that another timer already uses.
 */
package com.dorvivo.modulesmart.timer.ui;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Timer;
import com.dorvivo.modulesmart.common.NameEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 定时名称：常用名称可点选，不能与其他定时重名
 */
public class TimerNameEditActivity extends NameEditActivity {
    private List<Timer> existTimer = new ArrayList<>();

    @Override
    protected void initData() {
        existTimer.clear();
        // Read once in initData; the duplicate check uses only this snapshot.
        List<Timer> timers = BwSDK.getTimerModule().queryAllTimerFromDb(false);
        if (timers != null) {
            existTimer.addAll(timers);
        }
        List<String> suggestNames = Arrays.asList(
                "起床",
                "睡眠",
                "回家",
                "离家",
                "定时开灯",
                "定时关灯",
                "定时开窗帘",
                "定时关窗帘");
        mData.clear();
        mData.addAll(suggestNames);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isNameExist(String name) {
        // 编辑时保留原名称不算重名
        if (name.equals(getIntent().getStringExtra("name"))) {
            return false;
        }
        for (Timer timer : existTimer) {
            // Returns at the first match, after showing a toast, so the caller gets true.
            if (name.equals(timer.getTimerName())) {
                showToast("定时名称已存在，请重新输入！");
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getNameTag() {
        // The tag and the title return the same label.
        return "定时名称";
    }

    @Override
    protected String getTitleStr() {
        return "定时名称";
    }
}
