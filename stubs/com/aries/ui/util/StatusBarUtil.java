// Stand-in for the UIWidget library (com.aries.ui), not on Maven Central: only the members this project calls.
package com.aries.ui.util;

import android.content.res.Resources;

public class StatusBarUtil {

    private StatusBarUtil() {
    }

    /** The system status bar height in pixels, 0 if the platform does not define one. */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
