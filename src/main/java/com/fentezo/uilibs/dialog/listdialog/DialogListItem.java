/*
 * Holds one list-dialog entry: a fixed tag and text plus a mutable checked flag.
 */
package com.fentezo.uilibs.dialog.listdialog;

/**
 * 列表弹窗的一项：标记值（调用方用它取回所选的值）、显示文字、是否选中。
 */
public class DialogListItem {
    private final String itemTag;
    private final String itemText;
    /**
     * Mutable because the list dialogs write the user's choice back into the item.
     */
    private boolean checked;

    public DialogListItem(String itemTag, String itemText, boolean checked) {
        this.itemTag = itemTag;
        this.itemText = itemText;
        this.checked = checked;
    }

    public String getItemTag() {
        return itemTag;
    }

    public String getItemText() {
        return itemText;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
