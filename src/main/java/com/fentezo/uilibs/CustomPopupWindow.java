/*
 * A popup window that shows an inflated layout, sized to its content, and closes on a touch
 * outside it.
 */
package com.fentezo.uilibs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 以布局为内容的弹出窗口，点击外部关闭
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(Context context, int layoutId) {
        super(context);
        // Inflating with a null parent means the layout params on the XML root are not applied.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background drawable set, focusable and outside-touchable let a touch outside
        // close the popup. The transparent drawable leaves the layout's own background visible.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
