/*
 * Turns the edit dialog into a lock-password prompt: input is numeric and masked, and confirm is
 * blocked while the field is empty.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.fentezo.uilibs.R;

/**
 * 开锁密码弹窗：输入弹窗的数字密码版，默认标题“开锁”、提示“请输入门锁密码”。
 * 确定时密码为空则提示并留在弹窗，否则交给确定监听（用 getEditStr() 取密码）。
 */
public class OpenDoorInputDialog extends EditDialog {

    public OpenDoorInputDialog(Context context) {
        super(context);
        setTitle(context.getString(R.string.dialog_open_door_title));
        setEditHint(context.getString(R.string.dialog_open_door_hint));
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Digits only, shown masked; this is applied after super.onCreate has run.
        getEditView().setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    @Override
    protected void onButtonClick(DialogInterface.OnClickListener listener, int which) {
        // Only the positive button is checked, and returning without calling super keeps that
        // click from reaching the listener. Negative and other buttons pass straight through.
        if (which == BUTTON_POSITIVE && TextUtils.isEmpty(getEditStr())) {
            Toast.makeText(getContext(), R.string.dialog_open_door_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        super.onButtonClick(listener, which);
    }
}
