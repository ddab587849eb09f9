/*
 * Binds ListSelectorBean items to a one-line row layout for a selection list. Each row shows only
 * the item's name.
 */
package com.dorvivo.product.smart_panel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.fentezo.uilibs.ListSelectorBean;
import com.dorvivo.R;

/**
 * 底部选项：每项一个名称
 */
public class PopupSelectorAdapter extends BaseQuickAdapter<ListSelectorBean, BaseViewHolder> {

    public PopupSelectorAdapter() {
        // Every row uses the app_item_popup_selector layout, which must contain tv_name.
        super(R.layout.app_item_popup_selector);
    }

    @Override
    protected void convert(BaseViewHolder holder, ListSelectorBean bean) {
        // Only the name is bound; no other field of the bean reaches the row.
        holder.setText(R.id.tv_name, bean.getName());
    }
}
