// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: only the members this project calls.
package com.iflytek.cloud;

import android.content.Context;

/**
 * Holds the service set-up ("appid=...,key=value"). Nothing is contacted; the parameters are
 * only kept.
 */
public class SpeechUtility {

    private static SpeechUtility utility;

    private final Context context;
    private final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }

    public static synchronized SpeechUtility getUtility() {
        return utility;
    }

    public Context getContext() {
        return context;
    }

    /** The value of one "name=value" entry of the set-up parameters, or null. */
    public String getParameter(String name) {
        if (params == null) {
            return null;
        }
        for (String part : params.split(",")) {
            int eq = part.indexOf('=');
            if (eq > 0 && part.substring(0, eq).trim().equals(name)) {
                return part.substring(eq + 1).trim();
            }
        }
        return null;
    }

    public boolean destroy() {
        synchronized (SpeechUtility.class) {
            if (utility == this) {
                utility = null;
            }
        }
        return true;
    }
}
