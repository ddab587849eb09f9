// Stand-in for the iFlytek speech SDK (com.iflytek.cloud), not on Maven Central: only the members this project calls.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Speech recognizer. There is no microphone or speech service here: what it "hears" is the text
 * set with {@link #setHeardText(String)}. startListening then reports, on the main thread,
 * onBeginOfSpeech, onEndOfSpeech and one final onResult carrying that text; with no text set it
 * reports onError with ErrorCode.MSP_ERROR_NO_DATA. The result is dictation JSON
 * ({"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":TEXT}]}]}) unless the
 * parameter result_type is "plain", in which case it is the bare text.
 */
public class SpeechRecognizer {

    private static volatile String heardText;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private volatile boolean listening;
    private Runnable session;

    private SpeechRecognizer() {
    }

    /** Sets what the next listening sessions hear; null or empty means silence. */
    public static void setHeardText(String text) {
        heardText = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        final SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(ErrorCode.SUCCESS);
                }
            });
        }
        return recognizer;
    }

    /** A null value removes the parameter; params with a null value clears them all. */
    public boolean setParameter(String key, String value) {
        synchronized (params) {
            if (SpeechConstant.PARAMS.equals(key) && value == null) {
                params.clear();
            } else if (value == null) {
                params.remove(key);
            } else {
                params.put(key, value);
            }
        }
        return true;
    }

    public String getParameter(String key) {
        synchronized (params) {
            return params.get(key);
        }
    }

    public int startListening(final RecognizerListener listener) {
        if (listening) {
            return ErrorCode.ERROR_ENGINE_BUSY;
        }
        listening = true;
        final String text = heardText;
        final boolean plain = "plain".equals(getParameter(SpeechConstant.RESULT_TYPE));
        session = new Runnable() {
            @Override
            public void run() {
                session = null;
                deliver(listener, text, plain);
            }
        };
        handler.post(session);
        return ErrorCode.SUCCESS;
    }

    private void deliver(RecognizerListener listener, String text, boolean plain) {
        if (listener == null) {
            listening = false;
            return;
        }
        listener.onBeginOfSpeech();
        if (text == null || text.isEmpty()) {
            listening = false;
            listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "No speech was heard"));
            return;
        }
        listener.onEndOfSpeech();
        listening = false;
        listener.onResult(new RecognizerResult(plain ? text : toJson(text)), true);
    }

    private static String toJson(String text) {
        try {
            JSONObject word = new JSONObject();
            word.put("sc", 0);
            word.put("w", text);
            JSONObject segment = new JSONObject();
            segment.put("bg", 0);
            segment.put("cw", new JSONArray().put(word));
            JSONObject result = new JSONObject();
            result.put("sn", 1);
            result.put("ls", true);
            result.put("bg", 0);
            result.put("ed", 0);
            result.put("ws", new JSONArray().put(segment));
            return result.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the audio; what was heard is still reported. */
    public void stopListening() {
    }

    /** Drops the session in progress; nothing more is reported for it. */
    public void cancel() {
        if (session != null) {
            handler.removeCallbacks(session);
            session = null;
        }
        listening = false;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
