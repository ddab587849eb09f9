/*
 * Builds rounded background selectors in code, so buttons need no drawable XML.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.fentezo.uilibs.R;

/**
 * 代码生成的按钮背景选择器
 */
public class SelectorUtils {

    private SelectorUtils() {
    }

    /**
     * 红色按钮（删除等危险操作）：按下深红，不可用灰色，文字白色
     */
    public static void setBwRedBtnSelector(Context context, View view) {
        // Corner radius in pixels, read from the dimension resource.
        float radius = context.getResources().getDimension(R.dimen.bw_corner_medium);
        StateListDrawable selector = new StateListDrawable();
        // States are matched in order, so disabled comes first: a disabled button shows grey even
        // while pressed.
        selector.addState(new int[]{-android.R.attr.state_enabled},
                roundRect(context.getResources().getColor(R.color.bw_btn_disabled), radius));
        selector.addState(new int[]{android.R.attr.state_pressed},
                roundRect(context.getResources().getColor(R.color.bw_red_pressed), radius));
        // An empty state set matches anything, so it must stay last as the default red.
        selector.addState(new int[]{},
                roundRect(context.getResources().getColor(R.color.red), radius));
        view.setBackground(selector);
        // Text color is set only for TextView and its subclasses, such as Button.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(Color.WHITE);
        }
    }

    private static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }
}
