/*
 * A vertical, centred, clickable LinearLayout with an ImageView above a TextView, both built in
 * code and styled from the itb_* attributes. Both children copy the parent's drawable state, so
 * when the button is pressed or selected, a selector image or a ColorStateList text colour follows
 * it. The two shorter constructors chain into the three-argument one, which does all the setup.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;

/**
 * 上图下文的按钮，选中状态会传给图片和文字（图片可用selector区分状态）
 * 布局属性：itb_src 图片，itb_text 文字，itb_textColor 文字颜色，itb_textSize 文字大小
 */
public class ImageTextButton extends LinearLayout {
    private ImageView imageView;
    private TextView textView;

    public ImageTextButton(Context context) {
        this(context, null);
    }

    public ImageTextButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);

        imageView = new ImageView(context);
        // Without copying the parent's state the child keeps its own state, and a selector
        // drawable would never show the pressed or selected image.
        imageView.setDuplicateParentStateEnabled(true);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setDuplicateParentStateEnabled(true);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 4dp gap between image and text is converted to pixels, so a display density of 2.0
        // gives 8px.
        textParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        addView(textView, textParams);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ImageTextButton);
        // A value of 0 means itb_src was not set, and the image is then left empty.
        int src = a.getResourceId(R.styleable.ImageTextButton_itb_src, 0);
        if (src != 0) {
            imageView.setImageResource(src);
        }
        textView.setText(a.getText(R.styleable.ImageTextButton_itb_text));
        ColorStateList textColor = a.getColorStateList(R.styleable.ImageTextButton_itb_textColor);
        if (textColor != null) {
            textView.setTextColor(textColor);
        } else {
            textView.setTextColor(Color.BLACK);
        }
        if (a.hasValue(R.styleable.ImageTextButton_itb_textSize)) {
            // The attribute comes back already in pixels, so it is set in PX to avoid scaling it
            // twice.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    a.getDimensionPixelSize(R.styleable.ImageTextButton_itb_textSize, 0));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
        a.recycle();
    }

    /**
     * Replaces any colour state list with one colour, so after this call the text no longer
     * changes when pressed or selected.
     */
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

}
