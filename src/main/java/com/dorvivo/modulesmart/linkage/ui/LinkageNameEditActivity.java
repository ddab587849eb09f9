/*
 * Name editor for linkages, built on NameEditActivity. initData caches the existing linkages from
 * the database and offers a fixed list of seven suggested names. isNameExist rejects any name
 * already used by a stored linkage.
 */
package com.dorvivo.modulesmart.linkage.ui;

import com.fentezo.baselib.BwSDK;
import com.fentezo.baselib.beans.Linkage;
import com.dorvivo.modulesmart.common.NameEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinkageNameEditActivity extends NameEditActivity {
    private List<Linkage> existLinkage=new ArrayList<>();

    @Override
    protected void initData() {
        // The cache is rebuilt on each initData call. A null database result leaves it empty, so
        // every name passes the check.
        existLinkage.clear();
        List<Linkage> linkages= BwSDK.getLinkageModule().queryAllLinkageFromDb(false);
        if (linkages!=null){
            existLinkage.addAll(linkages);
        }
        List<String> suggestNames= Arrays.asList(
                "风雨联动关窗",
                "气感联动关阀",
                "空调联动",
                "浸水联动关阀",
                "开门联动开灯",
                "门锁离家联动",
                "烟感联动开窗");
        mData.clear();
        mData.addAll(suggestNames);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected boolean isNameExist(String name) {
        for (Linkage linkage:existLinkage){
            // Exact, case-sensitive comparison; the first match shows a toast and stops the
            // search.
            if (linkage.getLinkageName().equals(name)){
                showToast("联动名称已存在，请重新输入！");
                return true;
            }
        }
        return false;
    }

    @Override
    protected String getNameTag() {
        return "联动名称";
    }

    @Override
    protected String getTitleStr() {
        return "联动名称";
    }


}
