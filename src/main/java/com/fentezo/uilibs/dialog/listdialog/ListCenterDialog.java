/*
 * Shows a centered single-choice list built from DialogListItem entries. refresh does nothing
 * until onCreate has found the views. After that it shows or hides the title and rebuilds the rows
 * with the first checked item marked. A click rewrites the checked flags so only the clicked item
 * is checked, then either hands this popup, as a DialogInterface, to the listener or dismisses it.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.DialogRows;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中单选列表：标题加各项，已选中的项显示为选中。点一项把弹窗自身（DialogInterface）与位置交给
 * 监听，由调用方关闭；不设监听时点一项即关闭。
 */
public class ListCenterDialog extends CenterPopupView implements DialogInterface {
    private String title;
    /**
     * The caller's list, held by reference; the items' checked flags are changed in place on
     * click.
     */
    private List<DialogListItem> listData = new ArrayList<>();
    private DialogInterface.OnClickListener itemClickListener;
    private TextView tvTitle;
    private LinearLayout llItems;

    public ListCenterDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list_center;
    }

    @Override
    protected int getPopupWidth() {
        // 80% of the window width; for example, 1080 px gives 864 px.
        return (int) (XPopupUtils.getWindowWidth(getContext()) * 0.8f);
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        llItems = findViewById(R.id.ll_items);
        refresh();
    }

    public ListCenterDialog setTitle(String title) {
        this.title = title;
        refresh();
        return this;
    }

    public ListCenterDialog setListData(List<DialogListItem> list) {
        this.listData = list;
        refresh();
        return this;
    }

    public ListCenterDialog setOnItemClickListener(DialogInterface.OnClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    private void refresh() {
        if (llItems == null) {
            return;
        }
        DialogRows.showOrHide(tvTitle, title);
        List<String> texts = new ArrayList<>();
        int checkedIndex = -1;
        for (int i = 0; i < listData.size(); i++) {
            DialogListItem item = listData.get(i);
            texts.add(item.getItemText());
            // Only the first checked item is marked; any later checked items are ignored for
            // display.
            if (item.isChecked() && checkedIndex < 0) {
                checkedIndex = i;
            }
        }
        DialogRows.fill(llItems, texts, checkedIndex, this::onItemClick);
    }

    private void onItemClick(int position) {
        // Unchecks every other item, so at most one stays checked: clicking 2 when 0 was checked
        // leaves only 2 checked.
        for (int i = 0; i < listData.size(); i++) {
            listData.get(i).setChecked(i == position);
        }
        if (itemClickListener != null) {
            // The listener receives this popup and decides when to close it, through dismiss or
            // cancel.
            itemClickListener.onClick(this, position);
        } else {
            dismiss();
        }
    }

    @Override
    public void cancel() {
        // Closes the popup exactly as dismiss does, so either DialogInterface method works for a
        // listener.
        dismiss();
    }
}
