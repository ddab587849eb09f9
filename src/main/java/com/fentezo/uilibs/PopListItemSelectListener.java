/*
 * Callback for picking an entry from a popup list, given its index and its text.
 */
package com.fentezo.uilibs;

/**
 * 弹出列表的选中回调
 */
public interface PopListItemSelectListener {
    void onSelect(int position, String item);
}
