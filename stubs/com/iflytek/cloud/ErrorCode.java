// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: only the members this project calls.
package com.iflytek.cloud;

/** Result codes reported by the stand-in. */
public final class ErrorCode {

    public static final int SUCCESS = 0;
    /** Nothing was heard. */
    public static final int MSP_ERROR_NO_DATA = 10118;
    /** Listening was started while the recognizer was already listening. */
    public static final int ERROR_ENGINE_BUSY = 20017;

    private ErrorCode() {
    }
}
