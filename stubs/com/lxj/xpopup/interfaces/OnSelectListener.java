// Stand-in for the XPopup library (com.lxj.xpopup), not on Maven Central: only the members this project calls.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
