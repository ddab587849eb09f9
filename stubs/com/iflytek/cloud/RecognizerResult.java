// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: only the members this project calls.
package com.iflytek.cloud;

/** One piece of recognized speech, as the text of the chosen result type (JSON by default). */
public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
