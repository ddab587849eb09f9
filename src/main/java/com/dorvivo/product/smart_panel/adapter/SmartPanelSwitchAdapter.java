/*
 * Binds each panel relay to a list row with a 1-based title, a usage label and its name, and shows
 * the row selected when the relay is not free.
 */
package com.dorvivo.product.smart_panel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.product.smart_panel.bean.SwitchBean;

/**
 * 面板继电器：编号、用途（空闲、按键使用、开关、窗帘）与名称；点 layoutSwitch 设置，长按重置
 */
public class SmartPanelSwitchAdapter extends BaseQuickAdapter<SwitchBean, BaseViewHolder> {

    public SmartPanelSwitchAdapter() {
        super(R.layout.app_item_smart_panel_switch);
    }

    @Override
    protected void convert(BaseViewHolder holder, SwitchBean bean) {
        // Type is checked before the enabled flag: type 1 is switch, type 2 is curtain with any
        // paired relay, and only a type 0 relay reads as key-used when not enabled.
        String state;
        if (bean.getType() == 1) {
            state = "开关";
        } else if (bean.getType() == 2) {
            state = bean.getLinkSwitchId() == -1 ? "窗帘" : "窗帘（配对继电器" + (bean.getLinkSwitchId() + 1) + "）";
        } else if (!bean.isEnabled()) {
            // 类型 0 且不空闲：由按键带着
            state = "按键使用";
        } else {
            state = "空闲";
        }
        holder.setText(R.id.tvSwitchTitle, "继电器" + (bean.getId() + 1))
                .setText(R.id.tvSwitchState, state)
                .setText(R.id.tvSwitchName, bean.getName() == null ? "" : bean.getName());
        holder.getView(R.id.layoutSwitch).setSelected(!bean.isEnabled());
    }
}
