/*
 * Builds a centered input popup whose texts and listeners can be set in any order: each setter
 * stores its value and, once onCreate has found the views, pushes it to them through applyTexts;
 * before that, onCreate applies everything stored. Button taps go to onButtonClick, which passes
 * the dialog with DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE to the listener, or
 * dismisses. getEditStr reads the live input box, or the stored text while the views do not exist.
 */
package com.fentezo.uilibs.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.fentezo.uilibs.R;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.util.XPopupUtils;

/**
 * 输入弹窗：标题、提示、一个输入框和取消/确定两个按钮。按钮把弹窗自身（DialogInterface）交给监听，
 * 由调用方读取 getEditStr() 做校验并决定是否 dismiss；没有设监听的按钮直接关闭弹窗。
 * 各 setter 在弹窗创建前后都可调用。
 */
public class EditDialog extends CenterPopupView implements DialogInterface {
    private String title;
    private String tip;
    private String editText;
    private String editHint;
    private String negativeText;
    private String positiveText;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnClickListener positiveListener;

    private TextView tvTitle;
    private TextView tvTip;
    private EditText etInput;
    private TextView tvNegative;
    private TextView tvPositive;

    public EditDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_edit;
    }

    @Override
    protected int getPopupWidth() {
        // 80% of the window width, for example 864px on a 1080px-wide window; the cast truncates,
        // so 1079px gives 863.
        return (int) (XPopupUtils.getWindowWidth(getContext()) * 0.8f);
    }

    @Override
    protected void onCreate() {
        tvTitle = findViewById(R.id.tv_title);
        tvTip = findViewById(R.id.tv_tip);
        etInput = findViewById(R.id.et_input);
        tvNegative = findViewById(R.id.tv_negative);
        tvPositive = findViewById(R.id.tv_positive);
        tvNegative.setOnClickListener(v -> onButtonClick(negativeListener, BUTTON_NEGATIVE));
        tvPositive.setOnClickListener(v -> onButtonClick(positiveListener, BUTTON_POSITIVE));
        applyTexts();
        // The text is set after applyTexts and only when one was given, so null leaves the box as
        // inflated; the cursor goes to the end.
        if (editText != null) {
            etInput.setText(editText);
            etInput.setSelection(etInput.getText().length());
        }
    }

    /** A button without a listener just closes the dialog. */
    protected void onButtonClick(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
        } else {
            dismiss();
        }
    }

    private void applyTexts() {
        // etInput is null until onCreate, so setters called earlier only store their values.
        if (etInput == null) {
            return;
        }
        DialogRows.showOrHide(tvTitle, title);
        DialogRows.showOrHide(tvTip, tip);
        // A null hint clears any hint the layout set.
        etInput.setHint(editHint);
        // A null button text keeps the label from the layout, but once a text has been shown a
        // later null does not bring the layout label back.
        if (negativeText != null) {
            tvNegative.setText(negativeText);
        }
        if (positiveText != null) {
            tvPositive.setText(positiveText);
        }
    }

    public EditDialog setTitle(String title) {
        this.title = title;
        applyTexts();
        return this;
    }

    public EditDialog setTip(String tip) {
        this.tip = tip;
        applyTexts();
        return this;
    }

    /** Initial text of the input box, cursor at its end. */
    public EditDialog setEditText(String text) {
        this.editText = text;
        if (etInput != null) {
            etInput.setText(text);
            // After creation the box changes at once; setText(null) shows an empty box and the
            // cursor still lands at the end.
            etInput.setSelection(etInput.getText().length());
        }
        return this;
    }

    public EditDialog setEditHint(String hint) {
        this.editHint = hint;
        applyTexts();
        return this;
    }

    public EditDialog setOnNegativeClick(String text, DialogInterface.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        applyTexts();
        return this;
    }

    public EditDialog setOnPositiveClick(String text, DialogInterface.OnClickListener listener) {
        // A null listener makes this button close the dialog through onButtonClick.
        this.positiveText = text;
        this.positiveListener = listener;
        applyTexts();
        return this;
    }

    /** What is typed now (as typed, not trimmed); before the first show, the text set by setEditText or "". */
    public String getEditStr() {
        if (etInput != null) {
            return etInput.getText().toString();
        }
        return editText == null ? "" : editText;
    }

    /** The input box, for subclasses that change its input type. */
    protected EditText getEditView() {
        return etInput;
    }

    @Override
    public void cancel() {
        dismiss();
    }
}
