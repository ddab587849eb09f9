// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: only the members this project calls.
package com.iflytek.cloud;

/** Told the result code of creating a speech engine; ErrorCode.SUCCESS means ready. */
public interface InitListener {

    void onInit(int code);
}
