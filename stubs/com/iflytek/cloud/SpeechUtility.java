// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: only the members this project calls.
package com.iflytek.cloud;

import android.content.Context;

/** The service set-up ("appid=..."): there is no speech service here to contact, so nothing is kept. */
public class SpeechUtility {

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility();
    }
}
