/*
 * Builds the row list once in the constructor and hands it to PopupSelector. It keeps the list so
 * a picked row can be mapped back to a key position. Only the current key and keys still enabled
 * appear, in key order.
 */
package com.dorvivo.product.smart_panel.dialog;

import android.widget.Toast;

import com.fentezo.uilibs.ListSelectorBean;
import com.dorvivo.product.smart_panel.bean.KeyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选一个关联按键：列出空闲的按键和当前选中的那个，报告所选按键的位置
 */
public class KeyDialog extends PopupSelector {

    private final List<ListSelectorBean> choices;

    public KeyDialog(int keyPos, List<KeyBean> keyBeans) {
        this(choices(keyPos, keyBeans));
    }

    /**
     * Leaves choices null, so onStart skips the empty-list check.
     */
    public KeyDialog() {
        choices = null;
    }

    private KeyDialog(List<ListSelectorBean> choices) {
        super(choices);
        this.choices = choices;
    }

    private static List<ListSelectorBean> choices(int keyPos, List<KeyBean> keyBeans) {
        List<ListSelectorBean> list = new ArrayList<>();
        for (int i = 0; i < keyBeans.size(); i++) {
            if (i == keyPos) {
                list.add(new ListSelectorBean(i, "按键" + (i + 1) + "（当前）"));
            } else if (keyBeans.get(i).isEnabled()) {
                list.add(new ListSelectorBean(i, "按键" + (i + 1)));
            }
        }
        return list;
    }

    @Override
    public void setListener(ItemSelectedListener listener) {
        // Row index and key position differ once keys are skipped. For example, with keys 0–3
        // where key 1 is current and key 2 is busy, picking row 2 reports key 3.
        super.setListener(pos -> listener.onItemSelected(choices.get(pos).getNum()));
    }

    @Override
    public void onStart() {
        super.onStart();
        // An empty list closes the dialog at once with a notice.
        if (choices != null && choices.isEmpty()) {
            Toast.makeText(getContext(), "没有空闲的按键", Toast.LENGTH_LONG).show();
            dismiss();
        }
    }
}
