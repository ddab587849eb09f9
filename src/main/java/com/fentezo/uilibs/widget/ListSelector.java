/*
 * Shows the names of a list of items in a focusable PopupWindow placed below an anchor view, and
 * passes the position of the tapped row to a listener. Callers chain getInstance, setItems and
 * setListener, and then call showDown. The popup is built at show time from the items held at that
 * moment. Names are added in item order, so the reported position is also an index into the items
 * list.
 */
package com.fentezo.uilibs.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fentezo.uilibs.ListSelectorBean;
import com.fentezo.uilibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉单选列表：在锚点控件下方弹出，点选一项后关闭并回调该项位置
 */
public class ListSelector {
    private final Context context;
    /**
     * Holds a copy of the caller's list, which setItems clears before adding, so a second call
     * replaces the items rather than appending to them.
     */
    private final List<ListSelectorBean> items = new ArrayList<>();
    private OnItemSelectListener listener;
    private PopupWindow popupWindow;

    private ListSelector(Context context) {
        this.context = context;
    }

    /**
     * 每次返回新的实例
     */
    public static ListSelector getInstance(Context context) {
        return new ListSelector(context);
    }

    public ListSelector setItems(List<ListSelectorBean> items) {
        this.items.clear();
        this.items.addAll(items);
        return this;
    }

    public ListSelector setListener(OnItemSelectListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 在anchor下方弹出，宽度与anchor一致
     */
    public void showDown(View anchor) {
        List<String> names = new ArrayList<>();
        for (ListSelectorBean item : items) {
            names.add(item.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes before the listener runs, and with no listener set a tap only
            // closes it.
            popupWindow.dismiss();
            if (listener != null) {
                listener.onItemSelect(position);
            }
        });
        // Width is read from the anchor at show time, so an anchor that has not been laid out yet
        // gives a width of 0.
        popupWindow = new PopupWindow(listView, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.widget_list_selector_bg)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchor);
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
