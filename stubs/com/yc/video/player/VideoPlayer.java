// Stand-in for the YCVideoPlayer library (com.yc.video), not on Maven Central: only the members this project calls.
package com.yc.video.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yc.video.ui.view.BasisVideoController;

/**
 * Video player view. This stand-in has no decoder: it keeps the URL, tracks the play state
 * (start, pause, resume, release) and shows that state on its controller over a black surface.
 */
public class VideoPlayer extends FrameLayout {

    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_ERROR = 3;

    private BasisVideoController mController;
    private String mUrl;
    private int mScreenScaleType;
    private int mState = STATE_IDLE;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    /** Puts the controller over the video surface, replacing any previous one. */
    public void setController(BasisVideoController controller) {
        if (mController != null) {
            removeView(mController);
        }
        mController = controller;
        if (controller != null) {
            if (controller.getParent() instanceof ViewGroup) {
                ((ViewGroup) controller.getParent()).removeView(controller);
            }
            addView(controller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        showState();
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setScreenScaleType(int screenScaleType) {
        mScreenScaleType = screenScaleType;
    }

    /** Starts playing the URL; without a URL the player goes to the error state. */
    public void start() {
        mState = TextUtils.isEmpty(mUrl) ? STATE_ERROR : STATE_PLAYING;
        showState();
    }

    public void pause() {
        if (mState == STATE_PLAYING) {
            mState = STATE_PAUSED;
            showState();
        }
    }

    public void resume() {
        if (mState == STATE_PAUSED) {
            mState = STATE_PLAYING;
            showState();
        }
    }

    /** Stops playback and returns to the idle state. */
    public void release() {
        mState = STATE_IDLE;
        showState();
    }

    private void showState() {
        if (mController == null) {
            return;
        }
        String text;
        switch (mState) {
            case STATE_PLAYING:
                text = "Playing";
                break;
            case STATE_PAUSED:
                text = "Paused";
                break;
            case STATE_ERROR:
                text = "No video address";
                break;
            default:
                text = "";
                break;
        }
        mController.setPlayStateText(text);
    }
}
