/*
 * Converts dp to pixels using the screen density, rounding by adding 0.5 before truncation: 3dp at
 * density 1.5 gives 5.
 */
package com.fentezo.baselib.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class SizeUtils {

    private SizeUtils() {
    }

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }
}
