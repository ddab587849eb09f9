/*
 * Shows an empty-state placeholder by inflating its own layout into a vertical, centered
 * LinearLayout, with setters for the tip text and the action button.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;

/**
 * 列表无数据时的占位：图标、提示语，以及可选的操作按钮（默认隐藏）
 */
public class EmptyView extends LinearLayout {
    private TextView tvTip;
    private Button btnAction;

    public EmptyView(Context context) {
        // Both shorter constructors chain to the three-argument one, which does all the setup.
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // The layout is attached directly to this view, whose orientation and gravity are set just
        // above.
        LayoutInflater.from(context).inflate(R.layout.widget_empty_view, this, true);
        tvTip = findViewById(R.id.tv_empty_view_tip);
        btnAction = findViewById(R.id.btn_empty_view_action);
    }

    public EmptyView setTip(String tip) {
        tvTip.setText(tip);
        return this;
    }

    /**
     * @param show     是否显示按钮
     * @param listener 按钮点击事件
     */
    public EmptyView showButton(boolean show, View.OnClickListener listener) {
        btnAction.setVisibility(show ? View.VISIBLE : View.GONE);
        // The listener is set even when hiding; passing null clears it.
        btnAction.setOnClickListener(listener);
        // Returns this so calls can be chained.
        return this;
    }
}
