/*
 * Shared dictation helper around one bound iFlytek SpeechRecognizer. bindSpeechRecognizerAndUI
 * stores the recognizer and the result view, and can make a view into a hold-to-talk button that
 * calls startListen on press and stopListen on release. During a session, JSON result pieces
 * arrive in recognizerListener. parseIatResult turns each piece into text, and the text collects
 * in heard until the last piece. That final text goes to the result view and to the result
 * listener. releaseSpeechRecognizer destroys the recognizer and clears both outputs.
 */
package com.fentezo.iflyasr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.fentezo.baselib.LogHelper;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞语音听写助手：绑定一个识别器，按住说话，把听写JSON拼成文字交给结果监听
 */
public class ASRHelper {

    /**
     * One eager instance, so the recognizer, views, listener and text buffer are shared by every
     * caller of getInstance.
     */
    private static final ASRHelper ASR_HELPER = new ASRHelper();

    private SpeechRecognizer recognizer;
    private TextView resultView;
    private ISpeechResultListener speechResultListener;
    // Text of the session in progress; a result may come in several pieces.
    private final StringBuilder heard = new StringBuilder();

    private ASRHelper() {
    }

    public static ASRHelper getInstance() {
        return ASR_HELPER;
    }

    /**
     * 初始化讯飞语音服务
     */
    public void init(Context context, String appId) {
        // Passes the app id to the SDK as a key=value parameter string built from
        // SpeechConstant.APPID.
        SpeechUtility.createUtility(context, SpeechConstant.APPID + "=" + appId);
    }

    /**
     * 绑定识别器；speakView不为空时按下开始、抬起结束，resultView不为空时显示识别结果
     */
    @SuppressLint("ClickableViewAccessibility")
    public void bindSpeechRecognizerAndUI(SpeechRecognizer speechRecognizer, View speakView, TextView resultView) {
        // Binding again replaces the stored recognizer and result view. A null resultView turns
        // off text display.
        this.recognizer = speechRecognizer;
        this.resultView = resultView;
        if (speakView != null) {
            speakView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for every event keeps the whole gesture in this listener, so
                    // the view's own touch handling does not run.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            startListen();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            stopListen();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    public void setSpeechResultListener(ISpeechResultListener speechResultListener) {
        this.speechResultListener = speechResultListener;
    }

    /**
     * 开始听写（中文普通话，云端，结果为JSON，不带标点）
     */
    public void startListen() {
        // Without a bound recognizer, the call only logs and returns.
        if (recognizer == null) {
            LogHelper.d("语音识别器未绑定");
            return;
        }
        // Clears text left from an earlier session before new pieces arrive.
        heard.setLength(0);
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");
        recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        recognizer.setParameter(SpeechConstant.ACCENT, "mandarin");
        recognizer.setParameter(SpeechConstant.VAD_BOS, "4000");
        recognizer.setParameter(SpeechConstant.VAD_EOS, "1000");
        recognizer.setParameter(SpeechConstant.ASR_PTT, "0");
        // A failed start is only logged, so no listener callback reports it and the press produces
        // no result.
        int code = recognizer.startListening(recognizerListener);
        if (code != ErrorCode.SUCCESS) {
            LogHelper.d("语音听写启动失败，错误码：" + code);
        }
    }

    /**
     * 结束说话，已听到的内容仍会回调
     */
    public void stopListen() {
        if (recognizer != null) {
            // Does nothing before a recognizer is bound, so releasing a bound view early is
            // ignored.
            recognizer.stopListening();
        }
    }

    /**
     * 释放识别器，解除界面和结果监听
     */
    public void releaseSpeechRecognizer() {
        if (recognizer != null) {
            // The session in progress is cancelled before the recognizer is destroyed. The field
            // is set to null so startListen and stopListen do nothing until the next bind.
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
        resultView = null;
        speechResultListener = null;
    }

    private final RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
        }

        @Override
        public void onBeginOfSpeech() {
            LogHelper.d("开始说话");
        }

        @Override
        public void onEndOfSpeech() {
            LogHelper.d("结束说话");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            // Each piece is parsed and appended, and only the piece with isLast true ends the
            // session. For example, pieces yielding "AB" and "CD" give "ABCD".
            heard.append(parseIatResult(results.getResultString()));
            if (!isLast) {
                return;
            }
            String text = heard.toString();
            // heard is cleared before the callbacks run, so a session started from inside a
            // callback begins with no leftover text.
            heard.setLength(0);
            if (resultView != null) {
                resultView.setText(text);
            }
            if (speechResultListener == null) {
                return;
            }
            // An empty joined text is reported through onSpeechError instead of onSpeechResult.
            if (TextUtils.isEmpty(text)) {
                speechResultListener.onSpeechError("没有听清，请再说一遍");
            } else {
                speechResultListener.onSpeechResult(text);
            }
        }

        @Override
        public void onError(SpeechError error) {
            // Drops any partial text so it cannot carry into the next session.
            heard.setLength(0);
            LogHelper.d("语音识别出错：" + error.getPlainDescription(true));
            if (speechResultListener == null) {
                return;
            }
            // MSP_ERROR_NO_DATA gets its own "no speech" message. Any other code passes the SDK's
            // description through.
            if (error.getErrorCode() == ErrorCode.MSP_ERROR_NO_DATA) {
                speechResultListener.onSpeechError("您好像没有说话哦");
            } else {
                speechResultListener.onSpeechError("语音识别失败：" + error.getErrorDescription());
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * 听写JSON {"ws":[{"cw":[{"w":"..."}]}]} 拼成文字：每段取第一个候选词
     */
    private static String parseIatResult(String json) {
        // For each ws entry, takes the w of the first cw candidate and skips entries with no
        // candidates. For example, {"ws":[{"cw":[{"w":"A"}]},{"cw":[]},{"cw":[{"w":"B"}]}]} gives
        // "AB".
        StringBuilder text = new StringBuilder();
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            if (words == null) {
                return "";
            }
            for (int i = 0; i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            // On malformed JSON, the words joined before the error are still returned. A piece
            // that cannot be parsed at all adds nothing.
            LogHelper.d("听写结果解析失败：" + json);
        }
        return text.toString();
    }
}
