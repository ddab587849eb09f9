/*
 * Shows a full-width popup whose rows are gateway titles, with the row at selectIndex passed along
 * as selected, plus a separate management entry. Setters store the caller's list or index and call
 * notifyDataSetChange. That method does nothing until onCreate has found ll_items, and after that
 * it rebuilds every title through DialogRows.fill. Row clicks and the management entry both go
 * through select, which dismisses the popup and then notifies the listener with a position and
 * title.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.fentezo.baselib.beans.Gateway;
import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.PositionPopupView;
import com.lxj.xpopup.util.XPopupUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 从顶部滑出的网关列表：每行一个网关（别名，无别名时为 MAC），当前网关显示为选中；
 * 底部“网关管理”入口以位置 -10 报告。列表引用调用方的 List，数据变了调 notifyDataSetChange()。
 */
public class ListPositionDialog extends PositionPopupView {
    /** Position reported for the gateway management entry. */
    private static final int POSITION_MANAGE = -10;

    public interface OnItemSelectListener {
        /**
         * position is the row index in the gateway list, or POSITION_MANAGE for the management
         * entry.
         */
        void onItemSelect(int position, String title);
    }

    /**
     * Held by reference, so changes the caller makes to the list show only after
     * notifyDataSetChange.
     */
    private List<Gateway> data = new ArrayList<>();
    private int selectIndex = -1;
    private OnItemSelectListener itemSelectListener;
    private LinearLayout llItems;

    public ListPositionDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list_position;
    }

    @Override
    protected int getPopupWidth() {
        // The popup is as wide as the whole window.
        return XPopupUtils.getWindowWidth(getContext());
    }

    @Override
    protected void onCreate() {
        llItems = findViewById(R.id.ll_items);
        findViewById(R.id.tv_manage).setOnClickListener(v ->
                select(POSITION_MANAGE, getContext().getString(R.string.dialog_gateway_manage)));
        // Builds rows from any data or index set before the popup was created.
        notifyDataSetChange();
    }

    public void setData(List<Gateway> list) {
        this.data = list;
        notifyDataSetChange();
    }

    /** Index of the gateway in use, shown selected; -1 for none. */
    public void setSelectIndex(int index) {
        this.selectIndex = index;
        notifyDataSetChange();
    }

    public void setItemSelectListener(OnItemSelectListener listener) {
        this.itemSelectListener = listener;
    }

    /** Rebuilds the rows from the list given to setData. */
    public void notifyDataSetChange() {
        if (llItems == null) {
            return;
        }
        // Titles are rebuilt on each call, so the click lambda reports the text shown by that
        // rebuild.
        List<String> titles = new ArrayList<>();
        for (Gateway gateway : data) {
            titles.add(titleOf(gateway));
        }
        DialogRows.fill(llItems, titles, selectIndex, position -> select(position, titles.get(position)));
    }

    private String titleOf(Gateway gateway) {
        // Title fallback order is device name, then MAC, then a fixed unnamed label; a gateway
        // with an empty name and MAC "AA" shows "AA".
        if (!TextUtils.isEmpty(gateway.getDeviceName())) {
            return gateway.getDeviceName();
        }
        if (!TextUtils.isEmpty(gateway.getMac())) {
            return gateway.getMac();
        }
        return getContext().getString(R.string.dialog_gateway_unnamed);
    }

    private void select(int position, String title) {
        // Dismisses first, so the listener runs with the popup already closing.
        dismiss();
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelect(position, title);
        }
    }
}
