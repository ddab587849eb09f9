// Stand-in for the YCVideoPlayer library (com.yc.video), not on Maven Central: only the members this project calls.
package com.yc.video.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Overlay of a VideoPlayer showing the player's state. No video is decoded by this stand-in.
 */
public class BasisVideoController extends FrameLayout {

    private final TextView mStateView;

    public BasisVideoController(Context context) {
        this(context, null);
    }

    public BasisVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mStateView = new TextView(context);
        mStateView.setTextColor(Color.WHITE);
        mStateView.setGravity(Gravity.CENTER);
        addView(mStateView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Shows the player's state; called by the player it is attached to. */
    public void setPlayStateText(CharSequence text) {
        mStateView.setText(text);
    }
}
