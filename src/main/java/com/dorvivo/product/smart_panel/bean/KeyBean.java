/*
 * Holds one panel key's mutable settings; only id is fixed at construction. The enabled flag
 * starts true and both link positions start at -1, so a newly built key is free and linked to
 * nothing until setters change it.
 */
package com.dorvivo.product.smart_panel.bean;

/**
 * 面板上的一个按键。id 为从 0 开始的位置；type 0 未设置，1 开关、2 开关遥控器、3 场景、4 窗帘、5 窗帘遥控器；
 * switchId 为所带继电器的位置，linkKeyId 为配对按键的位置，-1 表示没有
 */
public class KeyBean {
    private int id;
    private int type;
    private String name;
    /**
     * 未被占用，可以选作配对按键
     */
    private boolean enabled = true;
    /**
     * SmartPanelKeyAdapter tests for exactly -1 before printing this position plus one, so -1 must
     * stay the no-link value.
     */
    private int linkKeyId = -1;
    private int switchId = -1;

    public KeyBean(int id, int type, String name) {
        this.id = id;
        this.type = type;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLinkKeyId() {
        return linkKeyId;
    }

    public void setLinkKeyId(int linkKeyId) {
        this.linkKeyId = linkKeyId;
    }

    public int getSwitchId() {
        return switchId;
    }

    public void setSwitchId(int switchId) {
        this.switchId = switchId;
    }
}
