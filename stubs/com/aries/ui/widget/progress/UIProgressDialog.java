// Stand-in for the UIWidget library (com.aries.ui), not on Maven Central: only the members this project calls.
package com.aries.ui.widget.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A loading dialog: a spinning indicator next to a message on a rounded panel. */
public class UIProgressDialog extends Dialog {
    private TextView message;
    /** The listener of a close asked for while showing, until the dialog closes. */
    private OnDismissListener closing;

    UIProgressDialog(Context context) {
        super(context);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        closing = isShowing() ? listener : null;
    }

    /** A progress opened before the asked-for close ran ends the earlier one: its listener runs now. */
    @Override
    public void show() {
        OnDismissListener earlier = isShowing() ? closing : null;
        if (earlier != null) {
            setOnDismissListener(null);
            earlier.onDismiss(this);
        }
        super.show();
    }

    @Override
    public void dismiss() {
        closing = null;
        super.dismiss();
    }

    public TextView getMessage() {
        return message;
    }

    /** Builder for the compact horizontal loading panel. */
    public static class WeBoBuilder {
        private final Context context;
        private int backgroundColor = Color.WHITE;
        private float backgroundRadius;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private int indeterminateDrawableRes;
        private CharSequence message;
        private int minHeight;

        public WeBoBuilder(Context context) {
            this.context = context;
        }

        public WeBoBuilder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public WeBoBuilder setBackgroundRadius(float radius) {
            this.backgroundRadius = radius;
            return this;
        }

        public WeBoBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public WeBoBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public WeBoBuilder setIndeterminateDrawable(int drawableRes) {
            this.indeterminateDrawableRes = drawableRes;
            return this;
        }

        public WeBoBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public WeBoBuilder setMinHeight(int minHeight) {
            this.minHeight = minHeight;
            return this;
        }

        public UIProgressDialog create() {
            UIProgressDialog dialog = new UIProgressDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = dp(16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            root.setPadding(pad, pad, pad, pad);
            root.setMinimumHeight(minHeight);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(backgroundColor);
            bg.setCornerRadius(backgroundRadius);
            root.setBackground(bg);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminate(true);
            if (indeterminateDrawableRes != 0) {
                try {
                    Drawable drawable = context.getResources().getDrawable(indeterminateDrawableRes, context.getTheme());
                    progressBar.setIndeterminateDrawable(drawable);
                } catch (Resources.NotFoundException e) {
                    // Keeps the platform spinner when the drawable is unavailable.
                }
            }
            int size = dp(28);
            root.addView(progressBar, new LinearLayout.LayoutParams(size, size));

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(0xFF333333);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            textLp.leftMargin = dp(12);
            root.addView(messageView, textLp);
            dialog.message = messageView;
            // A message set later through getMessage().setText() must become visible too.
            messageView.addTextChangedListener(new android.text.TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(android.text.Editable s) {
                    dialog.message.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                }
            });

            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
