// Stand-in for the Android-PickerView library (com.bigkoo.pickerview), not on Maven Central: only the members this project calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    /** Picked index of each column; 0 for a column that is not shown. v is the submit button. */
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
