package com.fentezo.uilibs.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentezo.uilibs.R;

import java.util.List;

/**
 * Helpers shared by the dialogs: text rows (dialog_item_text) of a list, optional text lines.
 */
public final class DialogRows {

    public interface OnRowClickListener {
        void onRowClick(int position);
    }

    private DialogRows() {
    }

    /** Sets a text line, hiding it when there is nothing to show. */
    public static void showOrHide(TextView view, String text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces the rows of container; the row at checkedIndex is shown selected (-1 for none).
     */
    public static void fill(LinearLayout container, List<String> texts, int checkedIndex, OnRowClickListener listener) {
        container.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        for (int i = 0; i < texts.size(); i++) {
            TextView row = (TextView) inflater.inflate(R.layout.dialog_item_text, container, false);
            row.setText(texts.get(i));
            row.setSelected(i == checkedIndex);
            final int position = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onRowClick(position);
                }
            });
            container.addView(row);
        }
    }
}
