/*
 * Holds one home-screen entry: its label text, its icon resource id and whether it is shown.
 */
package com.dorvivo.smart_community.bean;

public class HomeMainFunction {
    public int icon_ResId;
    public String text;
    public boolean show;

    /**
     * The arguments come as text, then resource id, then the show flag, which is not the order the
     * fields are declared in.
     */
    public HomeMainFunction(String text, int resId, boolean show) {
        this.icon_ResId = resId;
        this.text = text;
        this.show = show;
    }
}
