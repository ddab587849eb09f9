package com.fentezo.uilibs.dialog;

import android.content.Context;

/**
 * 输入弹窗的一种：与 EditDialog 相同，只是 PopViewHelper 创建它时不自动弹出软键盘、也不随键盘上移。
 */
public class CusEditDialog extends EditDialog {

    public CusEditDialog(Context context) {
        super(context);
    }
}
