/*
 * Turns a list of Option values into row texts taken from getName and maps a tapped row back to
 * the Option at the same index.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部选项列表（Option：名称 + 值），如空调模式、风速：点一项报告该 Option 与位置
 * （弹窗由调用方关闭；不设监听时点一项即关闭）。
 */
public class CommonBottomSheetOptionDialog extends BottomListDialog {

    public interface OnOptionClickListener {
        void onOptionClick(Option option, int position);
    }

    private List<Option> options = new ArrayList<>();
    private OnOptionClickListener optionClickListener;

    public CommonBottomSheetOptionDialog(Context context) {
        super(context);
    }

    public CommonBottomSheetOptionDialog setOptions(List<Option> options) {
        // The list is stored by reference while the rows copy the names, so change it only through
        // another setOptions call to keep indexes aligned.
        this.options = options;
        List<String> names = new ArrayList<>();
        for (Option option : options) {
            names.add(option.getName());
        }
        setRows(names);
        return this;
    }

    public CommonBottomSheetOptionDialog setOptionClickListener(OnOptionClickListener listener) {
        this.optionClickListener = listener;
        return this;
    }

    @Override
    protected void onRowClick(int position) {
        if (optionClickListener != null) {
            optionClickListener.onOptionClick(options.get(position), position);
        } else {
            dismiss();
        }
    }
}
