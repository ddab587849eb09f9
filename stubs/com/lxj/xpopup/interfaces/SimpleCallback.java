// Stand-in for the XPopup library (com.lxj.xpopup), not on Maven Central: only the members this project calls.
package com.lxj.xpopup.interfaces;

/** Popup life-cycle callback; onDismiss runs once each time a shown popup goes away. */
public class SimpleCallback {
    public void onDismiss() {
    }
}
