// Stand-in for the XPopup library (com.lxj.xpopup), not on Maven Central: only the members this project calls.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.util.KeyboardUtils;

/**
 * A popup: this view fills a translucent full-window Dialog, draws the optional shadow and holds
 * one content box into which getImplLayoutId() is inflated on the first show(), followed by
 * onCreate(). Subclasses pick where the content box sits.
 */
public class BasePopupView extends FrameLayout {
    private static final int SHADOW_COLOR = 0x7F000000;
    private static final long ANIM_DURATION = 250L;

    /** Options set through XPopup.Builder.asCustom; defaults when built directly. */
    public PopupInfo popupInfo = new PopupInfo();

    private final ContentFrame contentFrame;
    private final int contentGravity;
    private final boolean fillWidth;
    private final boolean fillHeight;
    private final PopupAnimation defaultAnimation;
    private final boolean defaultShadowBg;
    private Dialog dialog;
    private boolean created;
    private boolean showing;
    private boolean downOutside;

    public BasePopupView(Context context) {
        this(context, Gravity.CENTER, false, false, PopupAnimation.ScaleAlphaFromCenter, true);
    }

    /** For the popup types: where the content box goes, how it fills, and their defaults. */
    protected BasePopupView(Context context, int contentGravity, boolean fillWidth, boolean fillHeight,
                            PopupAnimation defaultAnimation, boolean defaultShadowBg) {
        super(context);
        this.contentGravity = contentGravity;
        this.fillWidth = fillWidth;
        this.fillHeight = fillHeight;
        this.defaultAnimation = defaultAnimation;
        this.defaultShadowBg = defaultShadowBg;
        contentFrame = new ContentFrame(context);
    }

    /** Layout inflated into the popup's content box; 0 for none. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the implementation layout has been inflated, before the first display. */
    protected void onCreate() {
    }

    /** A fixed width for the content box in pixels; 0 or less keeps the layout's own width. */
    protected int getPopupWidth() {
        return 0;
    }

    public BasePopupView show() {
        if (showing) {
            return this;
        }
        Context context = getContext();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        if (!created) {
            created = true;
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    fillHeight ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    contentGravity);
            addView(contentFrame, lp);
            int layoutId = getImplLayoutId();
            if (layoutId != 0) {
                LayoutInflater.from(context).inflate(layoutId, contentFrame, true);
            }
            onCreate();
        }
        boolean shadow = popupInfo.hasShadowBg != null ? popupInfo.hasShadowBg : defaultShadowBg;
        // Here the shadow background is set at once. XPopup instead fades the shadow in alongside
        // the show animation.
        setBackgroundColor(shadow ? SHADOW_COLOR : Color.TRANSPARENT);
        resetContentTransform();
        if (dialog == null) {
            dialog = createDialog();
        }
        Window window = dialog.getWindow();
        if (window != null) {
            int adjust = popupInfo.moveUpToKeyboard ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING;
            int state = popupInfo.autoOpenSoftInput ? WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
                    : WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            window.setSoftInputMode(adjust | state);
        }
        showing = true;
        dialog.show();
        focusInput();
        startShowAnimation();
        return this;
    }

    /**
     * In this stub, dismiss() takes the dialog down at once with no exit animation and calls
     * onDismiss straight away. XPopup differs: it plays the popup's dismiss animation first and
     * calls onDismiss only after that animation ends.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        KeyboardUtils.hideSoftInput(this);
        resetContentTransform();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popupInfo.callback != null) {
            popupInfo.callback.onDismiss();
        }
    }

    public void delayDismiss(long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    public boolean isShow() {
        return showing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downOutside = isOutsideContent(event);
                break;
            case MotionEvent.ACTION_UP:
                if (downOutside && isOutsideContent(event) && popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
                downOutside = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downOutside = false;
                break;
            default:
                break;
        }
        // The popup is modal: touches never reach what lies beneath it.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View anchor = popupInfo.atView;
        if (anchor != null && anchor.isAttachedToWindow() && contentFrame.getParent() == this) {
            placeContentAtAnchor(anchor);
        }
    }

    /** Puts the content box under the anchor, or above it when there is no room below. */
    private void placeContentAtAnchor(View anchor) {
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        int[] myLoc = new int[2];
        getLocationOnScreen(myLoc);
        int w = contentFrame.getMeasuredWidth();
        int h = contentFrame.getMeasuredHeight();
        int anchorTop = anchorLoc[1] - myLoc[1];
        int x = anchorLoc[0] - myLoc[0];
        int y = anchorTop + anchor.getHeight();
        if (y + h > getHeight() && anchorTop >= h) {
            y = anchorTop - h;
        }
        x = Math.max(0, Math.min(x, getWidth() - w));
        contentFrame.layout(x, y, x + w, y + h);
    }

    private boolean isOutsideContent(MotionEvent event) {
        Rect rect = new Rect();
        contentFrame.getHitRect(rect);
        return !rect.contains((int) event.getX(), (int) event.getY());
    }

    private Dialog createDialog() {
        Dialog d = new Dialog(getContext(), android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (popupInfo.dismissOnBackPressed) {
                    BasePopupView.this.dismiss();
                }
            }
        };
        d.setCanceledOnTouchOutside(false);
        d.setContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        d.setOnDismissListener(di -> {
            // Dismissed from outside (not through dismiss()): run the popup's own dismiss path.
            if (showing && !((Dialog) di).isShowing()) {
                dismiss();
            }
        });
        return d;
    }

    private void focusInput() {
        if (!popupInfo.autoFocusEditText) {
            return;
        }
        final EditText editText = findFirstEditText(contentFrame);
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        if (popupInfo.autoOpenSoftInput) {
            editText.post(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    private static EditText findFirstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findFirstEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void resetContentTransform() {
        contentFrame.animate().cancel();
        contentFrame.setAlpha(1f);
        contentFrame.setScaleX(1f);
        contentFrame.setScaleY(1f);
        contentFrame.setTranslationY(0f);
    }

    private void startShowAnimation() {
        final PopupAnimation animation = popupInfo.popupAnimation != null ? popupInfo.popupAnimation : defaultAnimation;
        if (animation == null || animation == PopupAnimation.NoAnimation) {
            return;
        }
        final ViewTreeObserver observer = contentFrame.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                contentFrame.getViewTreeObserver().removeOnPreDrawListener(this);
                if (!showing) {
                    return true;
                }
                switch (animation) {
                    case ScaleAlphaFromCenter:
                        contentFrame.setScaleX(0.85f);
                        contentFrame.setScaleY(0.85f);
                        contentFrame.setAlpha(0f);
                        contentFrame.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(ANIM_DURATION).start();
                        break;
                    case TranslateFromTop:
                        contentFrame.setTranslationY(-contentFrame.getBottom());
                        contentFrame.animate().translationY(0f).setDuration(ANIM_DURATION).start();
                        break;
                    case TranslateFromBottom:
                        contentFrame.setTranslationY(getHeight() - contentFrame.getTop());
                        contentFrame.animate().translationY(0f).setDuration(ANIM_DURATION).start();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /** The box holding the implementation layout; applies maxWidth/maxHeight and getPopupWidth(). */
    private final class ContentFrame extends FrameLayout {
        ContentFrame(Context context) {
            super(context);
            // Keeps taps inside the content from counting as outside touches.
            setClickable(true);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int popupWidth = getPopupWidth();
            if (popupWidth > 0) {
                int size = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? popupWidth
                        : Math.min(popupWidth, MeasureSpec.getSize(widthMeasureSpec));
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
            }
            widthMeasureSpec = limit(widthMeasureSpec, popupInfo.maxWidth);
            heightMeasureSpec = limit(heightMeasureSpec, popupInfo.maxHeight);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        private int limit(int spec, int max) {
            if (max <= 0) {
                return spec;
            }
            int mode = MeasureSpec.getMode(spec);
            int size = MeasureSpec.getSize(spec);
            if (mode == MeasureSpec.UNSPECIFIED) {
                return MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
            }
            return size > max ? MeasureSpec.makeMeasureSpec(max, mode) : spec;
        }
    }
}
