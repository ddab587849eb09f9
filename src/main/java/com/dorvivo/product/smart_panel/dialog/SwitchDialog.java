/*
 * Works like KeyDialog but over relays. The constructor builds rows for the current relay and each
 * enabled relay, PopupSelector shows them, and the listener converts the picked row into the relay
 * position kept in num.
 */
package com.dorvivo.product.smart_panel.dialog;

import android.widget.Toast;

import com.fentezo.uilibs.ListSelectorBean;
import com.dorvivo.product.smart_panel.bean.SwitchBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个继电器：列出空闲的继电器和当前选中的那个，报告所选继电器的位置
 */
public class SwitchDialog extends PopupSelector {

    private final List<ListSelectorBean> choices;

    public SwitchDialog(int switchPos, List<SwitchBean> switchBeans) {
        this(choices(switchPos, switchBeans));
    }

    /**
     * Leaves choices null, so onStart skips the empty-list check.
     */
    public SwitchDialog() {
        choices = null;
    }

    private SwitchDialog(List<ListSelectorBean> choices) {
        super(choices);
        this.choices = choices;
    }

    /**
     * num 为继电器位置，如位置 2 显示“继电器3”
     */
    private static List<ListSelectorBean> choices(int switchPos, List<SwitchBean> switchBeans) {
        List<ListSelectorBean> list = new ArrayList<>();
        for (int i = 0; i < switchBeans.size(); i++) {
            // A switchPos of -1 matches no index, so only enabled relays are listed.
            if (i == switchPos) {
                list.add(new ListSelectorBean(i, "继电器" + (i + 1) + "（当前）"));
            } else if (switchBeans.get(i).isEnabled()) {
                list.add(new ListSelectorBean(i, "继电器" + (i + 1)));
            }
        }
        return list;
    }

    /**
     * 报告继电器位置而不是列表中的位置
     */
    @Override
    public void setListener(ItemSelectedListener listener) {
        super.setListener(pos -> listener.onItemSelected(choices.get(pos).getNum()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The list can be empty only when switchPos matches no relay and no relay is enabled. The
        // dialog then shows a notice and closes itself.
        if (choices != null && choices.isEmpty()) {
            Toast.makeText(getContext(), "没有空闲的继电器", Toast.LENGTH_LONG).show();
            dismiss();
        }
    }
}
