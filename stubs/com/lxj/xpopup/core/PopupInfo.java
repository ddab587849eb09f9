// Stand-in for the XPopup library (com.lxj.xpopup), not on Maven Central: options holder used by XPopup.Builder.
package com.lxj.xpopup.core;

import android.view.View;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.SimpleCallback;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    /** null means the popup type's default. */
    public Boolean hasShadowBg;
    public boolean autoOpenSoftInput = false;
    public boolean autoFocusEditText = true;
    public boolean moveUpToKeyboard = true;
    public View atView;
    /** Values of 0 or less mean no limit. */
    public int maxWidth;
    public int maxHeight;
    /** null means the popup type's default. */
    public PopupAnimation popupAnimation;
    public SimpleCallback callback;
}
