/*
 * Process-wide singleton that shows one-time tip overlays on top of the current window. The screen
 * registers its target buttons and reports when scenes have loaded; showGuideView then goes
 * through the sort, filter and voice tips in that order and shows the first unseen one whose
 * button is on screen. Dismissing the overlay records that tip's flag and calls showGuideView
 * again, so the tips chain one after another. Context, targets and the showing overlay are held
 * through weak references, and release clears them when the screen closes.
 */
package com.dorvivo.home.funtionguide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentezo.baselib.constants.BwSpConstants;
import com.dorvivo.R;

import java.lang.ref.WeakReference;

/**
 * 功能引导：第一次看到某个功能按钮时，在按钮下方（靠近底部时在上方）弹出一句说明，点“知道了”关闭，
 * 每条引导只出现一次（记录在 “bwFunctionGuide”）。依次为：设备排序、设备筛选、语音开锁。
 * 首页的引导要等场景加载完（页面布局稳定）再显示。
 */
public class HomeGuideHelper {

    private static final HomeGuideHelper INSTANCE = new HomeGuideHelper();

    /**
     * The application context is stored, so the singleton does not keep an Activity alive; it is
     * used only to open the preferences file.
     */
    private WeakReference<Context> contextRef;
    private WeakReference<View> sortTarget;
    private WeakReference<View> filterTarget;
    private WeakReference<View> voiceTarget;
    /**
     * Gate set by the screen; while false, showGuideView does nothing.
     */
    private boolean sceneHasGet = false;
    /**
     * 正在显示的引导层，没有时为 null（界面关闭后随界面一起回收）
     */
    private WeakReference<View> showingLayer;

    private HomeGuideHelper() {
    }

    public static HomeGuideHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        // Must run before any tip can appear: without it getSp returns null and showGuideView
        // returns early.
        contextRef = new WeakReference<>(activity.getApplicationContext());
    }

    public void setSortGuideTarget(View target) {
        sortTarget = new WeakReference<>(target);
    }

    public void setFilterGuideTarget(View target) {
        filterTarget = new WeakReference<>(target);
    }

    public void setVoiceGuideTarget(View target) {
        voiceTarget = new WeakReference<>(target);
    }

    public void setSceneHasGet(boolean sceneHasGet) {
        this.sceneHasGet = sceneHasGet;
    }

    /**
     * 显示下一条还没看过、且按钮正显示在屏幕上的引导；已有引导在显示时不做事
     */
    public void showGuideView() {
        View layer = showingLayer == null ? null : showingLayer.get();
        // An overlay blocks new tips only while it is still attached; a collected or detached
        // layer lets the next tip through.
        if ((layer != null && layer.isAttachedToWindow()) || !sceneHasGet) {
            return;
        }
        showingLayer = null;
        SharedPreferences sp = getSp();
        if (sp == null) {
            return;
        }
        // tryShow returns true only when it added an overlay, so at most one tip is shown per call
        // and later tips wait for its dismissal.
        if (tryShow(sp, BwSpConstants.GUIDE_SORT_FLAG, sortTarget, "点这里可以给设备排序、管理房间")) {
            return;
        }
        if (tryShow(sp, BwSpConstants.GUIDE_FILTER_FLAG, filterTarget, "点这里可以按类型筛选设备")) {
            return;
        }
        tryShow(sp, BwSpConstants.GUIDE_VOICE_FLAG, voiceTarget, "点这里可以显示开门二维码");
    }

    private boolean tryShow(SharedPreferences sp, String flag, WeakReference<View> targetRef, String tip) {
        // Seen tips are skipped; the flag defaults to false, so a fresh install shows all three.
        if (sp.getBoolean(flag, false)) {
            return false;
        }
        View target = targetRef == null ? null : targetRef.get();
        // A target that is gone, hidden or not yet laid out (width 0) is skipped without being
        // marked seen, so it can show on a later call.
        if (target == null || !target.isShown() || target.getWidth() == 0) {
            return false;
        }
        View root = target.getRootView();
        if (!(root instanceof ViewGroup)) {
            return false;
        }
        // The flag is written only when the user dismisses the overlay, so a tip removed by
        // release is shown again later.
        showLayer((ViewGroup) root, target, tip, () -> {
            sp.edit().putBoolean(flag, true).apply();
            showGuideView();
        });
        return true;
    }

    /**
     * 半透明整屏层，说明文字放在按钮下方或上方，点任意处关闭
     */
    private void showLayer(ViewGroup root, View target, String tip, Runnable onDismiss) {
        // Inflated against root only for its layout params; it is attached below with addView at
        // full size.
        View layer = LayoutInflater.from(target.getContext()).inflate(R.layout.app_layout_home_guide, root, false);
        TextView tvTip = layer.findViewById(R.id.tv_guide_tip);
        tvTip.setText(tip);

        int[] targetLoc = new int[2];
        // Window coordinates match the root view's coordinates, because root is the window's root
        // view.
        target.getLocationInWindow(targetLoc);
        View bubble = layer.findViewById(R.id.ll_guide_bubble);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bubble.getLayoutParams();
        int rootHeight = root.getHeight();
        int targetBottom = targetLoc[1] + target.getHeight();
        // A button ending below two thirds of the root height gets the bubble above it: with root
        // height 1800 and button bottom 1500 (over 1200), the bubble is bottom-aligned with
        // bottomMargin 1800 minus the button top. Otherwise the bubble hangs from the button's
        // bottom edge, which is always the case while the root height is still 0.
        if (rootHeight > 0 && targetBottom > rootHeight * 2 / 3) {
            params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            params.bottomMargin = rootHeight - targetLoc[1];
        } else {
            params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            params.topMargin = targetBottom;
        }
        bubble.setLayoutParams(params);

        // The layer is removed and forgotten before onDismiss runs, so the chained showGuideView
        // call finds no overlay and can show the next tip.
        layer.setOnClickListener(v -> {
            root.removeView(layer);
            showingLayer = null;
            onDismiss.run();
        });
        root.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        showingLayer = new WeakReference<>(layer);
    }

    /**
     * 界面关闭时调用：移除正在显示的引导，放开按钮的引用
     */
    public void release() {
        View layer = showingLayer == null ? null : showingLayer.get();
        if (layer != null && layer.getParent() instanceof ViewGroup) {
            ((ViewGroup) layer.getParent()).removeView(layer);
        }
        showingLayer = null;
        sortTarget = null;
        filterTarget = null;
        voiceTarget = null;
        // Reset so the next screen must report loaded scenes again before any tip shows.
        sceneHasGet = false;
    }

    private SharedPreferences getSp() {
        Context context = contextRef == null ? null : contextRef.get();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(BwSpConstants.SP_FUNCTION_GUIDE, Context.MODE_PRIVATE);
    }
}
