/*
 * Holds one selectable scene icon's drawable resource id. The id is fixed at construction.
 */
package com.dorvivo.modulesmart.scene.beans;

/**
 * 可选的场景图标：图标的图片资源
 */
public class SceneIcon {
    private int drawableId;

    public SceneIcon(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
