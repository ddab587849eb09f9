/*
 * Pairs the voice screen's view, which receives parse results or failure messages, with a
 * presenter that parses spoken text.
 */
package com.dorvivo.voice;

import com.fentezo.uilibs.IPresenter;
import com.fentezo.uilibs.IView;

public interface VoiceContract {

    interface View extends IView {
        void onParseData(String result);

        void onParseFailed(String msg);
    }

    interface Ptr extends IPresenter {
        void parseSpeech(String word);
    }
}
