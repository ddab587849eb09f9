/*
 * Shows a full-screen push-to-talk popup that records speech while the microphone icon is held,
 * sends the recognized text to SpeechHandler and displays the outcome. Pressing the icon starts
 * ASRHelper listening and releasing stops it; recognized text arrives through
 * SpeechResultListener, and parse and control outcomes come back through SpeechParser, both
 * holding the dialog only weakly. One progress dialog is reused for the parse and execute stages,
 * kept visible at least 500 ms, and closed by the first failure or control callback or by a 10
 * second timeout. UI work goes through uiHandler, and dismiss nulls it, which turns later
 * callbacks that check it into no-ops.
 */
package com.dorvivo.voice;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.aries.ui.widget.progress.UIProgressDialog;
import com.fentezo.baselib.LogHelper;
import com.fentezo.baselib.utils.SizeUtils;
import com.fentezo.iflyasr.ASRHelper;
import com.fentezo.iflyasr.ISpeechResultListener;
import com.fentezo.uilibs.utils.FontHelper;
import com.iflytek.cloud.SpeechRecognizer;
import com.lxj.xpopup.impl.FullScreenPopupView;
import com.dorvivo.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音对话框
 */
@SuppressLint("ViewConstructor")
public class SpeechDialog extends FullScreenPopupView {


    /**
     * Minimum time in milliseconds the progress dialog stays up once shown, so a fast reply does
     * not make it flash.
     */
    private static final int MIN_SHOW_INTERVAL = 500;
    private ConstraintLayout mClContainer;
    private TextView mTvSpeech;
    private ScrollView mScrollView;
    private TextView mTvResult;
    private ImageView mIvSpeech;
    /**
     * Touch that opened the popup; onCreate replays it onto the microphone icon.
     */
    private MotionEvent event;
    UIProgressDialog progressDialog;
    /**
     * Uptime in milliseconds when the progress dialog was last shown; dismissProgress measures
     * against it.
     */
    private long showProgressTimestamp = 0L;
    /**
     * The no-argument Handler runs posted work on the looper of the thread that built the dialog;
     * dismiss sets it to null and most callbacks check for that before posting.
     */
    private Handler uiHandler = new Handler();
    /**
     * Names of devices confirmed for the current utterance; cleared on each press of the icon and
     * joined by onControlDeviceSuccess.
     */
    private List<String> deviceNames = new ArrayList<>();
    private SpeechHandler speechHandler;
    private ISpeechParse speechParse;
    private ISpeechResultListener speechResultListener;

    public SpeechDialog(@NonNull Context context, MotionEvent event) {
        super(context);
        this.event = event;
        speechHandler = new SpeechHandler();
        // Both callback objects wrap this dialog in weak references, so ASRHelper and pending
        // requests holding them do not keep the dialog reachable.
        speechParse = new SpeechParser(this);
        speechResultListener = new SpeechResultListener(this);
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mClContainer = findViewById(R.id.cl_container);
        mTvSpeech = findViewById(R.id.tv_speech);
        mScrollView = findViewById(R.id.scroll_view);
        mTvResult = findViewById(R.id.tv_result);
        mIvSpeech = findViewById(R.id.iv_speech);
        // A new recognizer is created each time the popup is built and bound to the ASRHelper
        // singleton together with the result listener; dismiss releases it again.
        SpeechRecognizer mIat = SpeechRecognizer.createRecognizer(getContext(), new SpeechRecognizerInitListener());
        ASRHelper.getInstance().bindSpeechRecognizerAndUI(mIat, null, null);
        ASRHelper.getInstance().setSpeechResultListener(speechResultListener);
        mTvResult.setOnClickListener(v -> {
            //语音提示
        });
        mTvSpeech.setOnClickListener(v -> {
            //语音识别
        });
        mClContainer.setOnClickListener(v -> dismiss());
        // Returning true consumes the press, so this view keeps receiving the later events of the
        // same gesture, including the release.
        mIvSpeech.setOnTouchListener((v, event) -> {
            int action = event.getAction();
            switch (action) {
                // A new press resets the previous utterance: recognized text, response and
                // collected device names are cleared before listening starts.
                case MotionEvent.ACTION_DOWN:
                    mTvSpeech.setText("");
                    mTvSpeech.setVisibility(View.VISIBLE);
                    hideResp();
                    deviceNames.clear();
                    mIvSpeech.setImageResource(R.drawable.icon_speech_pressed);
                    startScaleAnimation(mIvSpeech);
                    ASRHelper.getInstance().startListen();
                    break;
                // Cancel is handled like release, so listening stops even when the gesture is
                // taken away from the view.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    scaleAnimationReset(mIvSpeech);
                    mIvSpeech.setImageResource(R.drawable.icon_speech_normal);
                    ASRHelper.getInstance().stopListen();
                    break;
            }
            return true;
        });
        // Replaying the stored event means an ACTION_DOWN that opened the popup starts listening
        // without a second press.
        if (event != null) {
            mIvSpeech.dispatchTouchEvent(event);
        }
    }

    /**
     * Builds the progress dialog once with its style and font; later calls only replace the
     * message text, so the parse and execute stages share one dialog.
     */
    public UIProgressDialog getProgressDialog(String loadingText) {
        if (progressDialog == null) {
            progressDialog = new UIProgressDialog.WeBoBuilder(getContext())
                    .setBackgroundColor(Color.WHITE)
                    .setBackgroundRadius(getResources().getDimension(R.dimen.bw_corner_medium))
                    .setCancelable(false)
                    .setIndeterminateDrawable(R.drawable.dialog_loading)
                    .setCanceledOnTouchOutside(false)
                    .setMessage(loadingText)
                    .setMinHeight(SizeUtils.dp2px(getContext(), 30))
                    .create();
            TextView message = progressDialog.getMessage();
            TextViewCompat.setTextAppearance(message, R.style.BwTextStyle_MainText);
            FontHelper.setFont(getContext(), message);
        } else {
            progressDialog.getMessage().setText(loadingText);
        }
        return this.progressDialog;
    }

    /**
     * 显示loadText指定的加载提示框，并记录显示时间
     */
    public void loadProgress(final String loadText) {
        if (uiHandler == null) {
            return;
        }
        // Showing runs on uiHandler, so callers on other threads still touch views only on the
        // handler's thread.
        uiHandler.post(() -> {
            UIProgressDialog progressDialog = getProgressDialog(loadText);
            progressDialog.show();
            showProgressTimestamp = SystemClock.uptimeMillis();
        });
    }

    /**
     * 隐藏窗口,带移除窗口监听
     */
    public void dismissProgress(DialogInterface.OnDismissListener onDismissListener) {
        // Worked case: shown at uptime 1000 and dismissed at 1200 gives showTime 200, so the
        // dismiss is posted 300 ms later; the listener then fires through the dialog's own
        // dismiss.
        uiHandler.post(() -> {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.setOnDismissListener(onDismissListener);
                    long showTime = SystemClock.uptimeMillis() - showProgressTimestamp;
                    if (showTime < MIN_SHOW_INTERVAL) {
                        uiHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, MIN_SHOW_INTERVAL - showTime);
                        return;
                    }
                    progressDialog.dismiss();
                } else {
                    // With nothing showing, the listener is called at once with the dialog, or
                    // with null when none was ever built, so the caller still gets its callback.
                    if (onDismissListener != null) {
                        onDismissListener.onDismiss(progressDialog);
                    }
                }
            } else {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(null);
                }
            }
        });
    }

    /**
     * Arms the timeout for the current request; delay is in milliseconds, as passed to
     * postDelayed.
     */
    public void addLoadingTimer(int delay) {
        if (uiHandler != null) {
            uiHandler.postDelayed(timeoutRunnable, delay);
        }
    }

    /**
     * Cancels the pending timeout and hides the progress; each failure and control-success
     * callback calls it first.
     */
    public void removeLoadingTimer() {
        if (uiHandler != null) {
            uiHandler.removeCallbacks(timeoutRunnable);
            dismissProgress(null);
        }
    }

    /**
     * 超时处理
     */
    private Runnable timeoutRunnable = () -> {
        // On timeout only the progress is hidden; no message is shown in the response area.
        dismissProgress(null);
    };

    /**
     * Shrinks the icon from 1.5 back to normal size over 200 ms, mirroring startScaleAnimation.
     */
    private void scaleAnimationReset(View view) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1.5f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1.5f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.start();
    }

    /**
     * Enlarges the icon to 1.5 times over 200 ms while it is held.
     */
    private void startScaleAnimation(View view) {
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.start();
    }

    private void hideResp() {
        mTvResult.setVisibility(View.GONE);
        mTvResult.setText("");
    }

    private void showResp(CharSequence resp) {
        LogHelper.d("控制提示-" + resp.toString());
        mTvResult.setText(resp);
        mTvResult.setVisibility(View.VISIBLE);
        // Scrolling is posted so it runs after the new text has been laid out, keeping the latest
        // response in view.
        mScrollView.post(() -> mScrollView.fullScroll(ScrollView.FOCUS_DOWN));
    }

    /**
     * Lets the owner forward further touch events to the microphone icon; an ACTION_UP passed here
     * stops listening.
     */
    public void tryToDealTouchEvent(MotionEvent ev) {
        if (ev != null && mIvSpeech != null) {
            mIvSpeech.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (uiHandler != null) {
            // Clearing the queue drops pending timeouts, delayed dismisses and response redraws;
            // nulling the handler afterwards makes later callbacks that check it return early.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        if (progressDialog != null) {
            // The listener is removed first, so closing the progress here does not trigger a
            // caller's dismiss callback.
            progressDialog.setOnDismissListener(null);
            progressDialog.dismiss();
            progressDialog = null;
        }
        speechHandler = null;
        speechParse = null;
        speechResultListener = null;
        ASRHelper.getInstance().releaseSpeechRecognizer();
    }


    /**
     * Relays recognizer results to the dialog while it is still reachable; once it has been
     * collected, results are dropped.
     */
    public static class SpeechResultListener implements ISpeechResultListener {
        WeakReference<SpeechDialog> reference;

        SpeechResultListener(SpeechDialog dialog) {
            this.reference = new WeakReference<>(dialog);
        }

        @Override
        public void onSpeechResult(String resp) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onSpeechResult(resp);
            }
        }

        @Override
        public void onSpeechError(String msg) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onSpeechError(msg);
            }
        }
    }

    /**
     * Relays each ISpeechParse callback to the matching dialog method, dropping it once the dialog
     * has been collected.
     */
    public static class SpeechParser implements ISpeechParse {
        WeakReference<SpeechDialog> reference;

        SpeechParser(SpeechDialog dialog) {
            this.reference = new WeakReference<>(dialog);
        }

        @Override
        public void onFailed(String error) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onParseFailed(error);
            }
        }

        @Override
        public void onParseSuccess(String resultJson) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onParseSuccess(resultJson);
            }
        }

        @Override
        public void onControl(String operate, String targetValue) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControl(operate, targetValue);
            }
        }

        @Override
        public void onControlDeviceSuccess(int deviceId, String deviceName, String actionDesc) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControlDeviceSuccess(deviceId, deviceName, actionDesc);
            }
        }

        @Override
        public void onControlSceneSuccess(int sceneId, String sceneName, String suffix) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControlSceneSuccess(sceneId, sceneName, suffix);
            }
        }

        @Override
        public void onControlSuccess(String message) {
            SpeechDialog dialog = reference.get();
            if (dialog != null) {
                dialog.onControlSuccess(message);
            }
        }
    }

    /**
     * Stops the timeout, hides the progress and shows the error text as the response.
     */
    public void onParseFailed(String error) {
        removeLoadingTimer();
        if (uiHandler != null) {
            uiHandler.post(() -> showResp(error));
        }
    }

    private void onParseSuccess(String resultJson) {
        // Only the progress text changes; the timeout armed during parsing keeps running, so if no
        // outcome arrives in time the progress closes anyway.
        loadProgress("执行中···");
    }

    private void onControl(String operate, String targetValue) {
    }

    public void onControlSuccess(String msg) {
        removeLoadingTimer();
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(() -> {
            SpannableString spannableString = new SpannableString(msg);
            // The whole message is colored yellow.
            spannableString.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            showResp(spannableString);
        });
    }

    public void onControlSceneSuccess(int sceneId, String sceneName, String suffix) {
        removeLoadingTimer();
        if (uiHandler == null) {
            return;
        }
        uiHandler.post(() -> {
            SpannableStringBuilder builder = new SpannableStringBuilder(sceneName);
            // Only the scene name is colored; the exclusive span does not grow over the appended
            // suffix.
            builder.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, sceneName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(suffix);
            showResp(builder);
        });
    }

    /**
     * Names collect for the current utterance. Each success reposts a full redraw after 100 ms, so
     * the last redraw shows every name: "A" then "B" gives actionDesc followed by "A、B", with only
     * the names in yellow.
     */
    public synchronized void onControlDeviceSuccess(int deviceId, String deviceName, String actionDesc) {
        removeLoadingTimer();
        if (uiHandler == null) {
            return;
        }
        // synchronized keeps adds from concurrent callbacks from interleaving; each call still
        // posts its own redraw.
        deviceNames.add(deviceName);
        uiHandler.postDelayed(() -> {
            StringBuilder stringBuilder = new StringBuilder();
            for (String name : deviceNames) {
                stringBuilder.append(name);
                stringBuilder.append("、");
            }
            // Drops the trailing separator; the length check only guards an empty list.
            if (stringBuilder.length() > 0) {
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            String targetDeviceNames = stringBuilder.toString();
            SpannableStringBuilder builder = new SpannableStringBuilder(targetDeviceNames);
            builder.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, targetDeviceNames.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Inserting at offset 0 pushes the exclusive span along with the names, so actionDesc
            // stays uncolored.
            builder.insert(0, actionDesc);
            showResp(builder);
        }, 100);
    }

    /**
     * Entry point after recognition: shows the text and the parse progress, arms a 10000 ms
     * timeout, then starts the request with this dialog's parser as its callback.
     */
    public void onSpeechResult(String result) {
        mTvSpeech.setVisibility(View.VISIBLE);
        mTvSpeech.setText(result);
        loadProgress("语义解析中···");
        addLoadingTimer(10000);
        speechHandler.parseSpeech(result, speechParse);
    }

    /**
     * Recognition errors skip the progress and timeout and only replace the response text.
     */
    public void onSpeechError(String msg) {
        mTvSpeech.setText("");
        mTvSpeech.setVisibility(View.GONE);
        showResp(msg);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_dialog_speech;
    }
}
