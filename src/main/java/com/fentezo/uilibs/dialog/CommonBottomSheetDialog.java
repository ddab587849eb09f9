/*
 * Shows plain text options in the shared bottom list and reports the tapped option's text and
 * index.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;

import java.util.Arrays;

/**
 * 底部文字选项列表：点一项报告其文字与位置（弹窗由调用方关闭；不设监听时点一项即关闭）。
 */
public class CommonBottomSheetDialog extends BottomListDialog {

    public interface OnOptionClickListener {
        void onOptionClick(String option, int position);
    }

    private String[] options = new String[0];
    private OnOptionClickListener optionClickListener;

    public CommonBottomSheetDialog(Context context) {
        super(context);
    }

    public CommonBottomSheetDialog setOptions(String... options) {
        this.options = options;
        // Arrays.asList wraps the same array that clicks index, so row i and options[i] agree;
        // called with no arguments it shows no rows.
        setRows(Arrays.asList(options));
        return this;
    }

    public CommonBottomSheetDialog setOptionClickListener(OnOptionClickListener listener) {
        this.optionClickListener = listener;
        return this;
    }

    @Override
    protected void onRowClick(int position) {
        // A tapped row's index is always within options, since the rows come from this same
        // fixed-length array.
        if (optionClickListener != null) {
            optionClickListener.onOptionClick(options[position], position);
        } else {
            dismiss();
        }
    }
}
