// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), not on Maven Central: only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The picked moment; v is the submit button. */
    void onTimeSelect(Date date, View v);
}
