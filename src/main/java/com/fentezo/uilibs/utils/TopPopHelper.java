/*
 * Adds a banner view on top of an activity's decor view, animates it in from above, and schedules
 * its removal. The caller can fill in the returned view or remove it early with removeView.
 */
package com.fentezo.uilibs.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aries.ui.util.StatusBarUtil;

/**
 * 在窗口顶部弹出的提示条：从顶部滑入，一段时间后自动移除
 */
public class TopPopHelper {
    /**
     * 自动消失时间（毫秒）
     */
    public static final long AUTO_DISMISS_TIME = 3000;
    /**
     * Slide-in time in milliseconds.
     */
    private static final long ANIM_DURATION = 300;

    private TopPopHelper() {
    }

    /**
     * 把 layoutId 加到 activity 窗口顶部，AUTO_DISMISS_TIME 后自动移除
     *
     * @return 加入的 view，调用方可设置内容，或用 removeView 提前移除
     */
    public static View addViewAutoDismiss(Activity activity, int layoutId) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // Inflated with root to get layout params but not attached; addView below attaches it.
        View view = LayoutInflater.from(activity).inflate(layoutId, root, false);
        // 内容放在状态栏下方
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + StatusBarUtil.getStatusBarHeight(),
                view.getPaddingRight(), view.getPaddingBottom());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Added as the last child, so it draws above the window content.
        root.addView(view, params);
        // Posted so the height is known after layout; the view starts one full height above its
        // place and slides to 0.
        view.post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0f)
                        .setDuration(ANIM_DURATION).start();
            }
        });
        // Runs even when the view was already removed early.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                removeView(activity, view);
            }
        }, AUTO_DISMISS_TIME);
        return view;
    }

    /**
     * 移除提示条；已移除时不做处理
     */
    public static void removeView(Activity activity, View view) {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // Looks up the activity's decor view again, so the same activity must be passed as when
        // adding.
        root.removeView(view);
    }
}
