// Stand-in for the AVLoadingIndicatorView library (com.wang.avi), not on Maven Central: only the members this project calls.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

/**
 * Loading indicator: three dots pulsing one after another while shown.
 */
public class AVLoadingIndicatorView extends View {

    private static final String NS_APP = "http://schemas.android.com/apk/res-auto";
    private static final long PERIOD_MS = 750;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mAnimating;
    private long mStartTime;

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setStyle(Paint.Style.FILL);
        // Only the indicatorColor attribute is read. The library's indicatorName attribute, which
        // picks among its indicator styles, is ignored, and three pulsing dots are always drawn.
        mPaint.setColor(readColor(context, attrs));
    }

    /** Colour from an "indicatorColor" layout attribute when one is given, grey otherwise. */
    private static int readColor(Context context, AttributeSet attrs) {
        int color = Color.GRAY;
        if (attrs == null) {
            return color;
        }
        try {
            int resId = attrs.getAttributeResourceValue(NS_APP, "indicatorColor", 0);
            if (resId != 0) {
                return context.getResources().getColor(resId, context.getTheme());
            }
            String value = attrs.getAttributeValue(NS_APP, "indicatorColor");
            if (value != null && value.startsWith("#")) {
                return Color.parseColor(value);
            }
        } catch (RuntimeException ignored) {
            // keep the default colour
        }
        return color;
    }

    /** Makes the indicator visible and starts its animation. */
    public void show() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    /** Stops the animation and removes the indicator from the layout. */
    public void hide() {
        stopAnimation();
        setVisibility(GONE);
    }

    private void startAnimation() {
        if (!mAnimating) {
            mAnimating = true;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
        }
        invalidate();
    }

    private void stopAnimation() {
        mAnimating = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            if (visibility == VISIBLE) {
                startAnimation();
            } else {
                stopAnimation();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        float spacing = Math.min(w, h) / 10f;
        float radius = Math.min((w - 2 * spacing) / 6f, h / 2f);
        float cy = getPaddingTop() + h / 2f;
        float startX = getPaddingLeft() + (w - 6 * radius - 2 * spacing) / 2f + radius;
        long elapsed = mAnimating ? AnimationUtils.currentAnimationTimeMillis() - mStartTime : 0;
        for (int i = 0; i < 3; i++) {
            // Each dot shrinks and grows once per period, a third of a period after the previous one.
            float phase = ((elapsed + i * PERIOD_MS / 3) % PERIOD_MS) / (float) PERIOD_MS;
            float scale = mAnimating ? 0.4f + 0.6f * Math.abs(1f - 2f * phase) : 1f;
            float cx = startX + i * (2 * radius + spacing);
            canvas.drawCircle(cx, cy, radius * scale, mPaint);
        }
        if (mAnimating) {
            postInvalidateDelayed(16);
        }
    }
}
