// Stand-in for the Aliyun mobile push SDK (com.alibaba.sdk.android), not on Maven Central: only the members this project calls.
package com.alibaba.sdk.android.ams.common.logger;

/** A named logger; the project only obtains one. */
public class AmsLogger {

    private AmsLogger() {
    }

    public static AmsLogger getLogger(String name) {
        return new AmsLogger();
    }
}
