// Stand-in for the Eques cat-eye cloud SDK (com.eques.icvss), not on Maven Central: only the members this project calls.
package com.eques.icvss.utils;

import android.util.Log;

/** Logging helper; writes to the Android log. */
public final class ELog {

    private ELog() {
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
