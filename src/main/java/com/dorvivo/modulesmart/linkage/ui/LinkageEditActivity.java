/*
 * Reuses the linkage add screen for editing. It reads the linkage id from the intent, loads that
 * linkage through the presenter and fills the inherited condition and result lists from it. The
 * commit is sent as an edit instead of an add.
 */
package com.dorvivo.modulesmart.linkage.ui;

import android.os.Bundle;

import com.fentezo.baselib.beans.Linkage;
import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;
import com.dorvivo.modulesmart.R;

import java.util.List;

/**
 * describe: 联动编辑界面
 */
public class LinkageEditActivity extends LinkageAddActivity {
    private int linkageId;

    @Override
    protected void initParam() {
        // -1 when the caller passed no "linkageId" extra.
        linkageId = getIntent().getIntExtra("linkageId", -1);

    }

    @Override
    protected int getTitleName() {
        return R.string.smart_edit_linkage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the screen is set up before the loaded linkage is shown.
        getPresenter().queryLinkageInfo(linkageId);
    }

    @Override
    public void onLinkageInfo(Linkage linkage) {
        // Stores the loaded linkage in the inherited field. Its conditions and results are
        // appended to the inherited lists, and null lists are skipped.
        this.linkage = linkage;
        List<LinkageCondition> conditions = this.linkage.getConditions();
        if (conditions != null) {
            conditionList.addAll(conditions);
        }
        List<LinkageResult> results = this.linkage.getResults();
        if (results != null) {
            resultList.addAll(results);
        }
        refreshUi();
    }

    @Override
    protected void onLinkageCommit(Linkage linkage) {
        getPresenter().editLinkage(linkage);
    }
}
