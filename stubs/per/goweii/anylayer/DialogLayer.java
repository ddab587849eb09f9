// Stand-in for the AnyLayer library (per.goweii.anylayer), not on Maven Central: only the members this project calls.
package per.goweii.anylayer;

import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog layer: the content layout placed by gravity over a full-window coloured background,
 * shown in a translucent full-window Dialog.
 */
public class DialogLayer extends Layer {
    private final Context context;
    private int contentLayoutId;
    private int gravity = android.view.Gravity.CENTER;
    private int backgroundColor = 0x80000000;
    private boolean cancelableOnTouchOutside = true;
    private boolean cancelableOnClickKeyBack = true;
    private AnimatorCreator contentAnimator;
    private final List<DataBinder> dataBinders = new ArrayList<>();
    private final SparseArray<OnClickListener> clickListeners = new SparseArray<>();
    private Dialog dialog;
    private View content;
    private boolean showing;

    DialogLayer(Context context) {
        this.context = context;
    }

    public DialogLayer contentView(int layoutId) {
        this.contentLayoutId = layoutId;
        return this;
    }

    public DialogLayer gravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogLayer backgroundColorRes(int colorRes) {
        this.backgroundColor = context.getResources().getColor(colorRes);
        return this;
    }

    public DialogLayer contentAnimator(AnimatorCreator creator) {
        this.contentAnimator = creator;
        return this;
    }

    public DialogLayer cancelableOnTouchOutside(boolean cancelable) {
        this.cancelableOnTouchOutside = cancelable;
        return this;
    }

    public DialogLayer cancelableOnClickKeyBack(boolean cancelable) {
        this.cancelableOnClickKeyBack = cancelable;
        return this;
    }

    /** Binders run on show, after the content has been inflated. */
    public DialogLayer bindData(DataBinder binder) {
        dataBinders.add(binder);
        return this;
    }

    public DialogLayer onClick(OnClickListener listener, int... viewIds) {
        for (int id : viewIds) {
            clickListeners.put(id, listener);
        }
        return this;
    }

    public DialogLayer onClickToDismiss(int... viewIds) {
        OnClickListener dismissListener = new OnClickListener() {
            @Override
            public void onClick(Layer layer, View view) {
                layer.dismiss();
            }
        };
        for (int id : viewIds) {
            clickListeners.put(id, dismissListener);
        }
        return this;
    }

    @Override
    public DialogLayer show() {
        if (showing) {
            return this;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return this;
        }
        if (dialog == null) {
            dialog = buildDialog();
        }
        showing = true;
        dialog.show();
        startInAnimation();
        return this;
    }

    @Override
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        if (dialog != null && dialog.isShowing()) {
            // Dismissal here is immediate, and the creator's createOutAnimator is never called.
            // The library plays the out animation before it removes the layer.
            dialog.dismiss();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        return content == null ? null : (V) content.findViewById(id);
    }

    private Dialog buildDialog() {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(backgroundColor);
        if (contentLayoutId != 0) {
            content = LayoutInflater.from(context).inflate(contentLayoutId, root, false);
            ViewGroup.LayoutParams source = content.getLayoutParams();
            FrameLayout.LayoutParams lp = source instanceof ViewGroup.MarginLayoutParams
                    ? new FrameLayout.LayoutParams((ViewGroup.MarginLayoutParams) source)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = gravity;
            root.addView(content, lp);
            // Taps inside the content never count as outside taps.
            content.setClickable(true);
        }
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelableOnTouchOutside) {
                    dismiss();
                }
            }
        });
        if (content != null) {
            for (int i = 0; i < clickListeners.size(); i++) {
                final OnClickListener listener = clickListeners.valueAt(i);
                View target = content.findViewById(clickListeners.keyAt(i));
                if (target != null) {
                    target.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onClick(DialogLayer.this, v);
                        }
                    });
                }
            }
        }
        for (DataBinder binder : dataBinders) {
            binder.bindData(this);
        }
        // This stub shows the layer in a separate full-window Dialog. The library's dialog layer
        // is added to the activity's own decor view instead of opening a new window.
        Dialog d = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar) {
            @Override
            public void onBackPressed() {
                if (cancelableOnClickKeyBack) {
                    DialogLayer.this.dismiss();
                }
            }
        };
        d.setCanceledOnTouchOutside(false);
        d.setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = d.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        d.setOnDismissListener(di -> {
            if (!((Dialog) di).isShowing()) {
                showing = false;
            }
        });
        return d;
    }

    private void startInAnimation() {
        if (contentAnimator == null || content == null) {
            return;
        }
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                Animator animator = contentAnimator.createInAnimator(content);
                if (animator != null) {
                    animator.start();
                }
                return true;
            }
        });
    }
}
