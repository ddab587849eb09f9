/*
 * Holds one relay's mutable settings; only id is fixed. A new relay starts free (enabled true),
 * not set and unpaired (linkSwitchId -1), the same state SwitchSetDialog.release restores.
 */
package com.dorvivo.product.smart_panel.bean;

/**
 * 面板上的一个继电器。id 为从 0 开始的位置；type 0 无单独配置，1 开关（Light）、2 窗帘（SwitchC）；
 * set 表示单独配置过（不经按键），enabled 表示空闲；linkSwitchId 为配对继电器的位置，-1 表示没有
 */
public class SwitchBean {
    private int id;
    private int type;
    private String name;
    private boolean enabled = true;
    /**
     * Defaults to false. SwitchSetDialog refuses to save a relay that is neither enabled nor set,
     * treating it as taken by a key.
     */
    private boolean set;
    private int linkSwitchId = -1;

    public SwitchBean(int id, int type, String name) {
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

    public boolean isSet() {
        return set;
    }

    public void setSet(boolean set) {
        this.set = set;
    }

    public int getLinkSwitchId() {
        return linkSwitchId;
    }

    public void setLinkSwitchId(int linkSwitchId) {
        this.linkSwitchId = linkSwitchId;
    }
}
