/*
 * Builds a popup menu from a string array, inflating one row per string. Each row's tv_text gets
 * its string, and its iv_image gets an icon when the row layout has that view and an icon exists
 * at that index. fillItems does nothing until onCreate has found ll_items; onCreate then builds
 * the rows once, and every later setter rebuilds them from scratch. A row click dismisses the
 * popup before calling the select listener with the row's index and text.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * 依附在某个控件旁的菜单（XPopup 的 atView 决定位置）：每项用绑定的项布局显示，
 * 项布局里 tv_text 放文字，可选的 iv_image 放图标。点一项先关闭菜单，再报告位置与文字。
 */
public class ListPopView extends BasePopupView {
    /**
     * Starts empty so fillItems loops zero times when no data was set.
     */
    private String[] data = new String[0];
    private int[] iconIds;
    /**
     * Any item layout used must contain tv_text; iv_image is optional.
     */
    private int itemLayoutId = R.layout.layout_item_pop_list_item;
    private OnSelectListener selectListener;
    private LinearLayout llItems;

    public ListPopView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_list_pop;
    }

    @Override
    protected void onCreate() {
        llItems = findViewById(R.id.ll_items);
        fillItems();
    }

    /** Menu texts, and icons for them (null for none). */
    public ListPopView setStringData(String[] data, int[] iconIds) {
        this.data = data;
        this.iconIds = iconIds;
        fillItems();
        return this;
    }

    public ListPopView bindItemLayout(int layoutId) {
        this.itemLayoutId = layoutId;
        fillItems();
        return this;
    }

    public ListPopView setOnSelectListener(OnSelectListener listener) {
        this.selectListener = listener;
        return this;
    }

    private void fillItems() {
        if (llItems == null) {
            return;
        }
        // Clearing first keeps a rebuild from stacking new rows on old ones when a setter is
        // called again.
        llItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < data.length; i++) {
            View item = inflater.inflate(itemLayoutId, llItems, false);
            TextView tvText = item.findViewById(R.id.tv_text);
            tvText.setText(data[i]);
            ImageView ivImage = item.findViewById(R.id.iv_image);
            // Icons are matched by index, so with three texts and two icons the third row keeps
            // its image view as the layout defines it.
            if (ivImage != null && iconIds != null && i < iconIds.length) {
                ivImage.setImageResource(iconIds[i]);
                ivImage.setVisibility(View.VISIBLE);
            }
            // The index is copied for the click lambda; the text itself is read from data at click
            // time.
            final int position = i;
            item.setOnClickListener(v -> {
                dismiss();
                if (selectListener != null) {
                    selectListener.onSelect(position, data[position]);
                }
            });
            llItems.addView(item);
        }
    }
}
