/*
 * Binds each `HomeMainFunction` item to an icon and a description in a grid or list row.
 */
package com.dorvivo.smart_community.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.smart_community.bean.HomeMainFunction;

public class HomeFunctionAdapter extends BaseQuickAdapter<HomeMainFunction, BaseViewHolder> {

    public HomeFunctionAdapter() {
        super(R.layout.dorvivo_list_item_main_function);

    }

    @Override
    protected void convert(BaseViewHolder helper, HomeMainFunction function) {
        ImageView imageView = (ImageView) helper.getView(R.id.ivFunctionIcon);
        // An `icon_ResId` of 0 means no icon resource was set. In that case the row falls back to
        // `scene_icon_1`, so a recycled view never keeps a previous item's icon.
        if (function.icon_ResId != 0) {
            imageView.setImageResource(function.icon_ResId);
        } else {
            imageView.setImageResource(R.drawable.scene_icon_1);
        }
        helper.setText(R.id.tvFunctionDes, function.text);
    }
}
