/*
 * Binds each panel key to one list row: a 1-based title, a type label looked up by type index, the
 * name, and a link line naming the relay and paired key it uses. Rows for keys whose type is not 0
 * are shown selected.
 */
package com.dorvivo.product.smart_panel.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorvivo.R;
import com.dorvivo.product.smart_panel.bean.KeyBean;

/**
 * 面板按键：编号、属性、名称、所带继电器与配对按键；点 layoutKey 设置，长按重置
 */
public class SmartPanelKeyAdapter extends BaseQuickAdapter<KeyBean, BaseViewHolder> {

    /**
     * 下标为按键类型（0 未设置）
     */
    private static final String[] TYPES = {"未设置", "开关", "开关遥控器", "场景", "窗帘", "窗帘遥控器"};

    public SmartPanelKeyAdapter() {
        super(R.layout.app_item_smart_panel_key);
    }

    @Override
    protected void convert(BaseViewHolder holder, KeyBean bean) {
        int type = bean.getType();
        // Positions are 0-based, so id 0 shows as key 1. A type outside 0–5 shows as unknown
        // instead of indexing past the array.
        holder.setText(R.id.tvKeyTitle, "按键" + (bean.getId() + 1))
                .setText(R.id.tvKeyType, type >= 0 && type < TYPES.length ? TYPES[type] : "未知")
                .setText(R.id.tvKeyName, bean.getName() == null ? "" : bean.getName());
        // -1 means none. With switchId 2 and linkKeyId 0, the line reads relay 3, a space, then
        // paired key 1. With neither set, the line is empty.
        StringBuilder link = new StringBuilder();
        if (bean.getSwitchId() != -1) {
            link.append("继电器").append(bean.getSwitchId() + 1);
        }
        if (bean.getLinkKeyId() != -1) {
            if (link.length() > 0) {
                link.append(" ");
            }
            link.append("配对按键").append(bean.getLinkKeyId() + 1);
        }
        holder.setText(R.id.tvKeyLink, link.toString());
        // 已设置的按键高亮
        holder.getView(R.id.layoutKey).setSelected(type != 0);
    }
}
