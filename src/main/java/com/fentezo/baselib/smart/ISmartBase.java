/*
 * Lets a selectable list entry read and change its checked state.
 */
package com.fentezo.baselib.smart;

/**
 * 智能配置（场景、定时、联动）选择列表中的条目：可勾选
 */
public interface ISmartBase {

    boolean isChecked();

    void setChecked(boolean isChecked);
}
