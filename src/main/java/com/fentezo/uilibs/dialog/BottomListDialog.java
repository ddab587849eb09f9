/*
 * Holds the title and row texts for a bottom popup and renders them into its layout through
 * DialogRows. Setters store the values and call refresh, which does nothing until onCreate has
 * found the views; onCreate then refreshes once, so values set before the popup is shown still
 * appear. Tapping a row hands its index to onRowClick, while the cancel button only dismisses.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部列表弹窗的共同部分（dialog_bottom_list）：可选标题、每项一行文字、底部“取消”。
 * 子类给出各行文字（setRows）并处理点击（onRowClick）。
 */
public abstract class BottomListDialog extends BottomPopupView {
    private String title;
    private List<String> rows = new ArrayList<>();
    private TextView tvTitle;
    private LinearLayout llItems;

    public BottomListDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list;
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        llItems = findViewById(R.id.ll_items);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        refresh();
    }

    /** Called with the index of the tapped row. */
    protected abstract void onRowClick(int position);

    /** Title line above the rows; null or empty hides it. */
    protected void setHeader(String title) {
        this.title = title;
        refresh();
    }

    protected void setRows(List<String> rows) {
        // The list is kept by reference; a later change to it shows only on the next refresh.
        this.rows = rows;
        refresh();
    }

    private void refresh() {
        if (llItems == null) {
            return;
        }
        DialogRows.showOrHide(tvTitle, title);
        // -1 marks no row as selected.
        DialogRows.fill(llItems, rows, -1, this::onRowClick);
    }
}
