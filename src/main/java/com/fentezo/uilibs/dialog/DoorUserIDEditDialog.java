/*
 * Reuses EditDialog with its own layout plus one information line that is hidden while empty.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.widget.TextView;

import com.fentezo.uilibs.R;

/**
 * 门锁陌生用户ID命名弹窗：在输入弹窗上多一行用户信息（设备名、用户类型、ID），输入框填名称。
 */
public class DoorUserIDEditDialog extends EditDialog {
    private String info;
    private TextView tvInfo;

    public DoorUserIDEditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        // EditDialog.onCreate looks up tv_title, tv_tip, et_input, tv_negative and tv_positive and
        // sets click listeners on the two buttons, so this layout must contain those ids too.
        return R.layout.dialog_door_user_id_edit;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvInfo = findViewById(R.id.tv_info);
        DialogRows.showOrHide(tvInfo, info);
    }

    /** The line describing the door-lock user being named, e.g. "前门锁-用户类型:指纹-ID:3". */
    public DoorUserIDEditDialog setInfo(String info) {
        this.info = info;
        if (tvInfo != null) {
            DialogRows.showOrHide(tvInfo, info);
        }
        return this;
    }
}
