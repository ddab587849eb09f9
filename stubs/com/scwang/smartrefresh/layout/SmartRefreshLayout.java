// Stand-in for the SmartRefreshLayout v1 library (com.scwang.smartrefresh.layout), not on Maven Central: only the members this project calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Pull-to-refresh container around one content view. Pulling the content down past the header
 * height and releasing starts a refresh: the header stays open showing progress and the
 * OnRefreshListener is called; finishRefresh closes it. Pulling up (when load-more is enabled)
 * only stretches the content, which springs back on release.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final float DRAG_RATE = 0.5f;

    private final LinearLayout mHeader;
    private final ProgressBar mHeaderProgress;
    private final TextView mHeaderText;
    private final int mHeaderHeight;
    private final int mTouchSlop;

    private OnRefreshListener mRefreshListener;
    private boolean mEnableLoadMore = true;

    private int mState = STATE_IDLE;
    private float mOffset;
    private float mDownY;
    private ValueAnimator mAnimator;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        mHeaderHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(LinearLayout.HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER);
        mHeaderProgress = new ProgressBar(context);
        int progressSize = (int) (24 * density);
        mHeader.addView(mHeaderProgress, new LinearLayout.LayoutParams(progressSize, progressSize));
        mHeaderText = new TextView(context);
        mHeaderText.setPadding((int) (8 * density), 0, 0, 0);
        mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeader.setVisibility(INVISIBLE);
        addView(mHeader, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight, Gravity.TOP));
        mHeader.setTranslationY(-mHeaderHeight);
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        mEnableLoadMore = enabled;
        if (!enabled && mState == STATE_PULL_UP) {
            mState = STATE_IDLE;
            animateOffsetTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (mState == STATE_REFRESHING) {
            mHeaderProgress.setVisibility(GONE);
            mHeaderText.setText(success ? "Refresh completed" : "Refresh failed");
            mState = STATE_IDLE;
            animateOffsetTo(0);
        }
        return this;
    }

    // ---- content and scrolling ----

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader) {
                return child;
            }
        }
        return null;
    }

    /** The first scrollable view in a view tree, or null. */
    private static View findScrollTarget(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    View found = findScrollTarget(child);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View content = getContentView();
        if (content == null) {
            return false;
        }
        View target = findScrollTarget(content);
        return (target != null ? target : content).canScrollVertically(direction);
    }

    private void setOffset(float offset) {
        mOffset = offset;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(offset);
        }
        mHeader.setTranslationY(offset - mHeaderHeight);
        mHeader.setVisibility(offset > 0 ? VISIBLE : INVISIBLE);
    }

    private void animateOffsetTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(250);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void startRefresh() {
        mState = STATE_REFRESHING;
        mHeaderProgress.setVisibility(VISIBLE);
        mHeaderText.setText("Refreshing...");
        animateOffsetTo(mHeaderHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mState == STATE_REFRESHING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mState = STATE_IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (dy > mTouchSlop && !contentCanScroll(-1)) {
                    startDrag(STATE_PULL_DOWN, ev.getY());
                    return true;
                }
                // Pulling up only stretches the content and springs back in this stub. In the
                // library, an enabled load-more drags out a footer and can start a load, but no
                // footer or load event exists here.
                if (dy < -mTouchSlop && mEnableLoadMore && !contentCanScroll(1)) {
                    startDrag(STATE_PULL_UP, ev.getY());
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void startDrag(int state, float y) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mState = state;
        mDownY = y - mOffset / DRAG_RATE;
        mHeaderProgress.setVisibility(GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != STATE_PULL_DOWN && mState != STATE_PULL_UP) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float offset = (ev.getY() - mDownY) * DRAG_RATE;
                if (mState == STATE_PULL_DOWN) {
                    offset = Math.max(0, offset);
                    mHeaderText.setText(offset >= mHeaderHeight ? "Release to refresh" : "Pull down to refresh");
                } else {
                    offset = Math.min(0, offset);
                }
                setOffset(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean refresh = mState == STATE_PULL_DOWN && mOffset >= mHeaderHeight
                        && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mState = STATE_IDLE;
                if (refresh) {
                    startRefresh();
                } else {
                    animateOffsetTo(0);
                }
                return true;
            default:
                return true;
        }
    }
}
