/*
 * Holds a number and its display name. Neither changes after construction, since the class has no
 * setters.
 */
package com.fentezo.uilibs;

/**
 * 列表选择项：数值和显示名称
 */
public class ListSelectorBean {
    private int num;
    private String name;

    public ListSelectorBean(int num, String name) {
        this.num = num;
        this.name = name;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Returns only the name, so a list adapter that shows toString displays the name.
        return name;
    }
}
