// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), not on Maven Central: only the members this project calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/** Up to three independent wheels, each listing the toString() of its items. */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final String[] labels;
    private final List<List<T>> columns = new ArrayList<>();
    private final NumberPicker[] wheels = new NumberPicker[3];

    public OptionsPickerView(Context context, String titleText, int cancelColor, int submitColor,
                             String[] labels, OnOptionsSelectListener listener) {
        super(context, titleText, cancelColor, submitColor);
        this.labels = labels;
        this.listener = listener;
        for (int i = 0; i < 3; i++) {
            columns.add(null);
        }
    }

    /** Non-linked columns; a null or empty list leaves that column out. */
    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        columns.set(0, options1Items);
        columns.set(1, options2Items);
        columns.set(2, options3Items);
    }

    @Override
    void buildWheels(LinearLayout row) {
        for (int i = 0; i < 3; i++) {
            List<T> items = columns.get(i);
            if (items == null || items.isEmpty()) {
                continue;
            }
            String[] names = new String[items.size()];
            for (int j = 0; j < names.length; j++) {
                T item = items.get(j);
                names[j] = item == null ? "" : item.toString();
            }
            NumberPicker wheel = newWheel();
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(names.length - 1);
            wheel.setDisplayedValues(names);
            wheel.setWrapSelectorWheel(false);
            wheels[i] = wheel;
            row.addView(wheel);
            String label = labels == null ? null : labels[i];
            if (!TextUtils.isEmpty(label)) {
                row.addView(newLabel(label));
            }
        }
    }

    @Override
    void onSubmit(View submitView) {
        if (listener != null) {
            listener.onOptionsSelect(valueOf(0), valueOf(1), valueOf(2), submitView);
        }
    }

    private int valueOf(int column) {
        return wheels[column] == null ? 0 : wheels[column].getValue();
    }
}
