/*
 * Holds a group type together with a list of conditions and a list of results. Both lists stay
 * null until they are set.
 */
package com.dorvivo.modulesmart.linkage.beans;

import com.fentezo.baselib.beans.LinkageCondition;
import com.fentezo.baselib.beans.LinkageResult;

import java.util.List;

public class LinkageInfoGroup {
    private List<LinkageCondition> conditions;
    private List<LinkageResult> results;

    /**
     * Nothing here checks groupType. What each value means is decided by the code that creates the
     * group.
     */
    private int groupType;//组类型

    public LinkageInfoGroup(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public List<LinkageCondition> getConditions() {
        return conditions;
    }

    public void setConditions(List<LinkageCondition> conditions) {
        this.conditions = conditions;
    }

    public List<LinkageResult> getResults() {
        return results;
    }

    public void setResults(List<LinkageResult> results) {
        this.results = results;
    }
}
