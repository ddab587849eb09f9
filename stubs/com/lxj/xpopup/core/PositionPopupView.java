// Stand-in for the XPopup library (com.lxj.xpopup), not on Maven Central: only the members this project calls.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.enums.PopupAnimation;

/** A popup whose content sits at the top of the window, horizontally centred. */
public class PositionPopupView extends BasePopupView {

    public PositionPopupView(Context context) {
        super(context, Gravity.TOP | Gravity.CENTER_HORIZONTAL, false, false, PopupAnimation.ScaleAlphaFromCenter, true);
    }
}
