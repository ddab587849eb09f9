/*
 * Shows a centered list with one check box per DialogListItem, plus cancel and confirm buttons.
 * Each box writes its state straight into its item, so the items mirror the boxes. Confirm
 * collects the checked items in list order, dismisses, then passes them to the listener. Cancel
 * only dismisses, and any check changes already written to the items stay.
 */
package com.fentezo.uilibs.dialog.listdialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.fentezo.uilibs.dialog.DialogRows;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 居中多选列表：标题、每项一个勾选框（初始按 DialogListItem 的选中状态）、取消/确定。
 * 勾选直接改各项的选中状态；确定关闭弹窗并报告所有已勾选的项。
 */
public class ListMultiChoiceDialog extends CenterPopupView {

    public interface OnConfirmListener {
        /**
         * checkedItems is empty when nothing is checked.
         */
        void onConfirm(List<DialogListItem> checkedItems);
    }

    private String title;
    private List<DialogListItem> listData = new ArrayList<>();
    private OnConfirmListener confirmListener;
    private TextView tvTitle;
    private LinearLayout llItems;

    public ListMultiChoiceDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list_multi_choice;
    }

    @Override
    protected int getPopupWidth() {
        return (int) (XPopupUtils.getWindowWidth(getContext()) * 0.8f);
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        llItems = findViewById(R.id.ll_items);
        findViewById(R.id.tv_negative).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_positive).setOnClickListener(v -> {
            // The same item objects are passed on, not copies.
            List<DialogListItem> checked = new ArrayList<>();
            for (DialogListItem item : listData) {
                if (item.isChecked()) {
                    checked.add(item);
                }
            }
            dismiss();
            if (confirmListener != null) {
                confirmListener.onConfirm(checked);
            }
        });
        // Builds rows for any data set before creation.
        refresh();
    }

    private void refresh() {
        // There are no views before onCreate, so nothing is built.
        if (llItems == null) {
            return;
        }
        DialogRows.showOrHide(tvTitle, title);
        // Clearing first keeps repeated refreshes from duplicating boxes.
        llItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (DialogListItem item : listData) {
            CheckBox cb = (CheckBox) inflater.inflate(R.layout.dialog_item_check, llItems, false);
            cb.setText(item.getItemText());
            // The initial state is set before the listener is attached, so it does not trigger a
            // write back.
            cb.setChecked(item.isChecked());
            cb.setOnCheckedChangeListener((buttonView, isChecked) -> item.setChecked(isChecked));
            llItems.addView(cb);
        }
    }
}
