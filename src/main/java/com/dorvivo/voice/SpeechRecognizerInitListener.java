/*
 * Logs the code passed to the speech recognizer's init callback and does nothing else.
 */
package com.dorvivo.voice;

import com.fentezo.baselib.LogHelper;
import com.iflytek.cloud.InitListener;

public class SpeechRecognizerInitListener implements InitListener {

  @Override
  public void onInit(int code) {
    LogHelper.d("SpeechRecognizer init() code = " + code);
  }

}
