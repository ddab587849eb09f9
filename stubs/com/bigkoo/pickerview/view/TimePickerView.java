// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), not on Maven Central: only the members this project calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date/time wheels for year, month, day, hour, minute and second (each shown or not per type).
 * The selection starts at the current time and always stays inside the optional range; hidden
 * hour, minute and second fields count as their lowest allowed value.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final Calendar start;
    private final Calendar end;
    private final Calendar current = Calendar.getInstance();
    private final int thisYear;
    private final int[] mins = new int[6];
    private final int[] maxs = new int[6];
    private final NumberPicker[] wheels = new NumberPicker[6];

    public TimePickerView(Context context, String titleText, int cancelColor, int submitColor,
                          boolean[] type, Calendar start, Calendar end, OnTimeSelectListener listener) {
        super(context, titleText, cancelColor, submitColor);
        this.listener = listener;
        this.type = type != null && type.length == 6 ? type : new boolean[]{true, true, true, false, false, false};
        this.start = start;
        this.end = end;
        current.set(Calendar.MILLISECOND, 0);
        thisYear = current.get(Calendar.YEAR);
        clampAll();
    }

    @Override
    void buildWheels(LinearLayout row) {
        for (int i = 0; i < 6; i++) {
            if (!type[i]) {
                continue;
            }
            final int index = i;
            NumberPicker wheel = newWheel();
            wheel.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    int shown = index == 1 ? value + 1 : value;
                    return index == 0 ? String.valueOf(shown) : String.format(Locale.ROOT, "%02d", shown);
                }
            });
            wheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    setField(index, newVal);
                    clampAll();
                    refreshWheels();
                }
            });
            wheels[i] = wheel;
            row.addView(wheel);
            row.addView(newLabel(LABELS[i]));
        }
        refreshWheels();
    }

    @Override
    void onSubmit(View submitView) {
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), submitView);
        }
    }

    private void refreshWheels() {
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = wheels[i];
            if (wheel == null) {
                continue;
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(maxs[i]);
            wheel.setMinValue(mins[i]);
            wheel.setValue(current.get(FIELDS[i]));
            wheel.setWrapSelectorWheel(false);
        }
    }

    /** Sets one field without letting a too-large day roll the month over. */
    private void setField(int index, int value) {
        if (index <= 1) {
            int day = current.get(Calendar.DAY_OF_MONTH);
            current.set(Calendar.DAY_OF_MONTH, 1);
            current.set(FIELDS[index], value);
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            current.set(FIELDS[index], value);
        }
    }

    /**
     * From the largest field down, limits each field to what the range allows given the larger
     * fields, so the whole selection ends up between start and end.
     */
    private void clampAll() {
        for (int i = 0; i < 6; i++) {
            int field = FIELDS[i];
            int min;
            int max;
            if (i == 0) {
                min = start != null ? start.get(Calendar.YEAR) : thisYear - 100;
                max = end != null ? end.get(Calendar.YEAR) : thisYear + 100;
            } else {
                min = current.getActualMinimum(field);
                max = current.getActualMaximum(field);
                if (start != null && sameAbove(start, i)) {
                    min = Math.max(min, start.get(field));
                }
                if (end != null && sameAbove(end, i)) {
                    max = Math.min(max, end.get(field));
                }
            }
            if (max < min) {
                max = min;
            }
            int value = type[i] || i < 3 ? current.get(field) : min;
            value = Math.max(min, Math.min(max, value));
            setField(i, value);
            mins[i] = min;
            maxs[i] = max;
        }
    }

    private boolean sameAbove(Calendar other, int index) {
        for (int j = 0; j < index; j++) {
            if (current.get(FIELDS[j]) != other.get(FIELDS[j])) {
                return false;
            }
        }
        return true;
    }
}
