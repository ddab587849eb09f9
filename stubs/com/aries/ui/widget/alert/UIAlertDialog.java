// Stand-in for the UIWidget library (com.aries.ui), not on Maven Central: only the members this project calls.
package com.aries.ui.widget.alert;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * An alert dialog with a title, a message and up to two buttons in a row under a divider. Its
 * views exist once create() has returned, so callers may restyle them before show().
 */
public class UIAlertDialog extends Dialog {
    private TextView title;
    private TextView message;
    private Button positiveButton;
    private Button negativeButton;

    UIAlertDialog(Context context) {
        super(context);
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getMessage() {
        return message;
    }

    /** DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE; null when that button was not set. */
    public Button getButton(int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            return positiveButton;
        }
        if (which == DialogInterface.BUTTON_NEGATIVE) {
            return negativeButton;
        }
        return null;
    }

    /** Builder for the divider-separated, iOS-like alert. */
    public static class DividerIOSBuilder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private int messageGravity = Gravity.CENTER;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;

        public DividerIOSBuilder(Context context) {
            this.context = context;
        }

        public DividerIOSBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public DividerIOSBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public DividerIOSBuilder setMessageTextGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /** The button calls the listener, if any, then closes the dialog. */
        public DividerIOSBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** The button calls the listener, if any, then closes the dialog. */
        public DividerIOSBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public DividerIOSBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public DividerIOSBuilder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public UIAlertDialog create() {
            final UIAlertDialog dialog = new UIAlertDialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            int pad = dp(16);
            int dividerColor = 0xFFDDDDDD;

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(dp(12));
            root.setBackground(bg);

            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            titleView.setPadding(pad, pad, pad, 0);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(0xFF333333);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            messageView.setGravity(messageGravity);
            messageView.setPadding(pad, dp(10), pad, pad);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            root.addView(messageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            boolean hasNegative = negativeText != null;
            boolean hasPositive = positiveText != null;
            if (hasNegative || hasPositive) {
                View divider = new View(context);
                divider.setBackgroundColor(dividerColor);
                root.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LinearLayout buttons = new LinearLayout(context);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                if (hasNegative) {
                    dialog.negativeButton = makeButton(dialog, negativeText, negativeListener,
                            DialogInterface.BUTTON_NEGATIVE, 0xFF666666);
                    buttons.addView(dialog.negativeButton, new LinearLayout.LayoutParams(0, dp(48), 1f));
                }
                if (hasNegative && hasPositive) {
                    View line = new View(context);
                    line.setBackgroundColor(dividerColor);
                    buttons.addView(line, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                if (hasPositive) {
                    dialog.positiveButton = makeButton(dialog, positiveText, positiveListener,
                            DialogInterface.BUTTON_POSITIVE, 0xFF007AFF);
                    buttons.addView(dialog.positiveButton, new LinearLayout.LayoutParams(0, dp(48), 1f));
                }
                root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dialog.title = titleView;
            dialog.message = messageView;
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
                window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private Button makeButton(final UIAlertDialog dialog, CharSequence text,
                                  final DialogInterface.OnClickListener listener, final int which, int color) {
            Button button = new Button(context);
            button.setText(text);
            button.setAllCaps(false);
            button.setTextColor(color);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setBackgroundColor(Color.TRANSPARENT);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                    dialog.dismiss();
                }
            });
            return button;
        }

        private int dp(float value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    context.getResources().getDisplayMetrics());
        }
    }
}
