/*
 * Applies one shared typeface to text views while keeping each view's current style; with no
 * typeface set, views are left unchanged.
 */
package com.fentezo.uilibs.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 应用统一字体。未设置字体时使用系统字体，setFont 不做改动。
 */
public class FontHelper {
    private static Typeface typeface;

    private FontHelper() {
    }

    /**
     * 给 textView 应用全局字体，保留其粗体/斜体样式
     */
    public static void setFont(Context context, TextView textView) {
        if (typeface == null) {
            return;
        }
        Typeface current = textView.getTypeface();
        // A view with no typeface counts as normal style; a bold view stays bold in the shared
        // typeface.
        int style = current == null ? Typeface.NORMAL : current.getStyle();
        textView.setTypeface(typeface, style);
    }
}
