// Stand-in for the XPopup library (com.lxj.xpopup), not on Maven Central: only the members this project calls.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.Gravity;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;

/** A popup whose content fills the whole window. */
public class FullScreenPopupView extends BasePopupView {

    public FullScreenPopupView(Context context) {
        super(context, Gravity.CENTER, true, true, PopupAnimation.NoAnimation, false);
    }
}
