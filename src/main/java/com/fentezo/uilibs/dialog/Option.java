/*
 * Holds an immutable pair of a display name and the value it stands for.
 */
package com.fentezo.uilibs.dialog;

/**
 * 选项弹窗的一项：显示的名称与它代表的值（如 "制冷" / "cool"）。
 */
public class Option {
    private final String name;
    /**
     * The value handed back to the caller, as opposed to the shown name.
     */
    private final String option;

    public Option(String name, String option) {
        this.name = name;
        this.option = option;
    }

    public String getName() {
        return name;
    }

    public String getOption() {
        return option;
    }
}
